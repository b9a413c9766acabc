// Stand-in for Meta Audience Network (an ad service, not served here): the ads of this folder need no set-up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing here; Audience Network initializes its SDK here.
     */
    public static void initialize(Context context) {
    }
}
