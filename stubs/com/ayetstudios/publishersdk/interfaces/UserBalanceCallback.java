// Stand-in for the ayeT-Studios publisher SDK (an offerwall service, not served here): told of the user's balance.
package com.ayetstudios.publishersdk.interfaces;

import com.ayetstudios.publishersdk.messages.SdkUserBalance;

public interface UserBalanceCallback {

    void userBalanceChanged(SdkUserBalance sdkUserBalance);

    void userBalanceInitialized(SdkUserBalance sdkUserBalance);

    void initializationFailed();
}
