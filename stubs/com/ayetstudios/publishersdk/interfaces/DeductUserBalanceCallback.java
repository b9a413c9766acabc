// Stand-in for the ayeT-Studios publisher SDK (an offerwall service, not served here): told whether a deduction went through.
package com.ayetstudios.publishersdk.interfaces;

public interface DeductUserBalanceCallback {

    void success();

    void failed();
}
