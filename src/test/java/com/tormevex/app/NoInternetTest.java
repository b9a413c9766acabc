/*
 * Removes the active network before DailyView opens. The test then expects DailyView to start
 * NoInternet and to be finishing itself rather than staying open behind it.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.tormevex.app.Activity.DailyView;
import com.tormevex.app.Activity.NoInternet;

import org.junit.Test;

public class NoInternetTest extends AppHost {

    @Test
    public void aScreenThatFindsNoNetworkOpensNoInternet() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DailyView daily = open(DailyView.class, null);

        assertEquals(NoInternet.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(daily.isFinishing());
    }
}
