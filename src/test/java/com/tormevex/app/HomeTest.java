/*
 * Drives Home against the database. With no record for the refer code, Home must start
 * GetKycNumber and finish. With a record, it must show the code and balance and hand the right
 * extras to the spin, offer and task screens.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tormevex.app.Activity.GetKycNumber;
import com.tormevex.app.Activity.Home;
import com.tormevex.app.Activity.TaskView;

import org.junit.Test;

public class HomeTest extends AppHost {

    @Test
    public void aUserWithoutRecordIsSentToRegistration() {
        // No registerUser call comes first, so the read of users/<code> finds nothing.
        Home home = open(Home.class, null);

        assertEquals(GetKycNumber.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRegisteredUserSeesReferCodeAndBalanceAndTheButtonsHandOnTheReferCode() {
        registerUser("120");
        Home home = open(Home.class, null);

        assertEquals("Refer code: " + code(), ((TextView) home.findViewById(R.id.home_refercode)).getText().toString());
        // The balance is shown as stored, so the String "120" appears unchanged.
        assertEquals("Balance: 120", ((TextView) home.findViewById(R.id.home_balance)).getText().toString());
        home.findViewById(R.id.home_spin).performClick();
        Intent spin = nextStarted();
        assertEquals(SpinActivity.class.getName(), spin.getComponent().getClassName());
        assertEquals(code(), spin.getStringExtra("referCode"));
        home.findViewById(R.id.home_offers).performClick();
        Intent offers = nextStarted();
        assertEquals(OfferActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals(code(), offers.getStringExtra("referCode"));
        home.findViewById(R.id.home_tasks).performClick();
        Intent tasks = nextStarted();
        assertEquals(TaskView.class.getName(), tasks.getComponent().getClassName());
        // TaskView parses this value, so it must arrive as the String "0" and not as an int extra.
        assertEquals("0", tasks.getStringExtra("position"));
    }
}
