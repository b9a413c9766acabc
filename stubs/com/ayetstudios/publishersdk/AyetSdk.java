// Stand-in for the ayeT-Studios publisher SDK (an offerwall service, not served here): the offerwall is
// OfferwallActivity, where the user enters the points an offer paid; balances live as long as the process.
package com.ayetstudios.publishersdk;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ayetstudios.publishersdk.interfaces.DeductUserBalanceCallback;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

import java.util.HashMap;
import java.util.Map;

public class AyetSdk {

    private static final Map<String, Integer> balances = new HashMap<>();
    private static String user;
    private static UserBalanceCallback callback;

    public static void init(Application application, String externalIdentifier, UserBalanceCallback userBalanceCallback) {
        user = externalIdentifier;
        callback = userBalanceCallback;
        SdkUserBalance balance = new SdkUserBalance(balances.getOrDefault(user, 0));
        // Posts the balance from the in-process map and never fails; the real SDK fetches it from
        // its server and can call initializationFailed.
        new Handler(Looper.getMainLooper()).post(() -> userBalanceCallback.userBalanceInitialized(balance));
    }

    public static boolean isInitialized() {
        return callback != null;
    }

    public static void showOfferwall(Application application, String adSlotName) {
        application.startActivity(new Intent(application, OfferwallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void deductUserBalance(Application application, int amount, DeductUserBalanceCallback deductCallback) {
        if (balances.getOrDefault(user, 0) < amount) {
            deductCallback.failed();
            return;
        }
        balances.merge(user, -amount, Integer::sum);
        deductCallback.success();
    }

    static void offerPaid(int points) {
        balances.merge(user, points, Integer::sum);
        callback.userBalanceChanged(new SdkUserBalance(balances.get(user)));
    }
}
