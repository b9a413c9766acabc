/*
 * Opens an offerwall for the user whose id arrives in the "referCode" extra, and moves any balance
 * the SDK reports into that user's Firebase record. onCreate starts SDK initialization, shows a
 * progress dialog that cannot be cancelled, and after 3000 ms shows the offerwall if the SDK is
 * ready or a toast if not. When the SDK reports a balance change, the whole available amount is
 * deducted on the SDK side and, only after that succeeds, added to users/<identifier>/balance by
 * updateBalance. A successful write closes the activity. sdkInit sets identifier, and
 * updateBalance reads it later, so sdkInit has to run first.
 */
package com.tormevex.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayetstudios.publishersdk.AyetSdk;
import com.ayetstudios.publishersdk.interfaces.DeductUserBalanceCallback;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class OfferActivity extends AppCompatActivity {

    /**
     * Set by sdkInit from the intent extra and read later by updateBalance to build the database
     * path.
     */
    String identifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization runs in the background; the delayed runnable below checks it only once,
        // with no retry if it has not finished by then.
        sdkInit();

        setContentView(R.layout.activity_offer);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting Data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A Handler created with no arguments posts to this thread's looper, the main one during
        // onCreate; the dialog is dismissed on both branches.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AyetSdk.isInitialized()) {
                    AyetSdk.showOfferwall(getApplication(),getString(R.string.ayet_adslot_name));
                    Log.d("AyetSdk", "SDK is ready");
                }
                else {
                    Toast.makeText(OfferActivity.this, "No offers available right now", Toast.LENGTH_SHORT).show();
                    Log.d("AyetSdk", "SDK is NOT ready");
                }
                progressDialog.dismiss();
            }
        }, 3000);
    }

    private void sdkInit() {
        identifier = getIntent().getStringExtra("referCode");
        // The SDK user id is "id" followed by the extra, e.g. referCode "abc" gives "idabc", while
        // updateBalance uses the bare "abc" as the database key.
        AyetSdk.init(getApplication(), "id"+ identifier , new UserBalanceCallback() {
            @Override
            public void userBalanceChanged(SdkUserBalance sdkUserBalance) {
                Log.d("AyetSdk", "userBalanceChanged - available balance: " + sdkUserBalance.getAvailableBalance());
                // The full available amount is deducted in one call; success() reads the same
                // captured sdkUserBalance, so the credited amount equals the deducted one, e.g. 40
                // deducted and then 40 added.
                AyetSdk.deductUserBalance(getApplication(), sdkUserBalance.getAvailableBalance(), new DeductUserBalanceCallback() {
                    @Override
                    public void success() {
                        // Firebase is credited only after the SDK deduction succeeds; if failed()
                        // runs, nothing is credited.
                        updateBalance(sdkUserBalance.getAvailableBalance());
                    }

                    @Override
                    public void failed() {
                        Log.d("AyetSdk", "deductUserBalance failed");
                    }
                });
            }

            @Override
            public void userBalanceInitialized(SdkUserBalance sdkUserBalance) {
                Log.d("AyetSdk", "SDK initialization successful");
                Log.d("AyetSdk", "userBalanceInitialized - available balance: " + sdkUserBalance.getAvailableBalance());
                Log.d("AyetSdk", "userBalanceInitialized - spent balance: " + sdkUserBalance.getSpentBalance());
                Log.d("AyetSdk", "userBalanceInitialized - pending balance: " + sdkUserBalance.getPendingBalance());
            }

            @Override
            public void initializationFailed() {
                Log.d("AyetSdk", "initializationFailed - please check APP API KEY & internet connectivity");
            }
        });
    }

    private void updateBalance(final int availableBalance) {
        // The record is read once and the new sum is written back with a separate update, so the
        // write depends on the value just read.
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference().child("users").child(identifier);
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // toString then parseInt accepts a balance stored either as a number or as a
                    // string; a missing child makes getValue() return null, and the exception is
                    // caught below, so nothing is written.
                    String balance = dataSnapshot.child("balance").getValue().toString();
                    int finalBalance = availableBalance + Integer.parseInt(balance);

                    // The sum can only drop below the stored value if the addition wrapped past
                    // Integer.MAX_VALUE or the amount was negative, e.g. 2147483600 + 100 wraps
                    // negative; in that case no update is made.
                    if (finalBalance < Integer.parseInt(balance)) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    // Written here as an int value.
                    map.put("balance", finalBalance);
                    rootRef.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(OfferActivity.this, "Balance updated", Toast.LENGTH_SHORT).show();
                                // The activity closes only after a successful write; on failure it
                                // stays open and shows the error message.
                                OfferActivity.this.finish();
                            } else {
                                Toast.makeText(OfferActivity.this, "Error: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    // A missing balance (null) or a non-numeric one (NumberFormatException) ends
                    // here, with no write and no message to the user.
                    e.printStackTrace();
                }

            }

            // A cancelled read is ignored, with no retry and no message.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
}
