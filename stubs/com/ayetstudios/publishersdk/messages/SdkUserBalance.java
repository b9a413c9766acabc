// Stand-in for the ayeT-Studios publisher SDK (an offerwall service): a user's offerwall balance.
package com.ayetstudios.publishersdk.messages;

public class SdkUserBalance {

    private final int availableBalance;

    public SdkUserBalance(int availableBalance) {
        this.availableBalance = availableBalance;
    }

    public int getAvailableBalance() {
        return availableBalance;
    }

    /**
     * Always 0 here; the real SDK reports the user's spent points.
     */
    public int getSpentBalance() {
        return 0;
    }

    public int getPendingBalance() {
        return 0;
    }
}
