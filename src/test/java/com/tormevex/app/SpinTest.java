/*
 * Tests the spin screen and the wheel. With no stored free spins, Play disables itself and shows
 * Watch, and confirming the ad dialog spins the wheel. With free spins, Play spins at once and
 * uses one up. Either way the balance rises by one segment amount. The last test drives WheelView
 * on its own.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormevex.app.spin.SpinItem;
import com.tormevex.app.spin.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpinTest extends AppHost {

    // the amounts of the segments that SpinActivity can pick
    private static final List<Integer> AMOUNTS = Arrays.asList(0, 5, 3, 8, 7, 15, 16, 12, 18, 20);

    private SpinActivity openSpin() {
        return open(SpinActivity.class, new Intent(app, SpinActivity.class).putExtra("referCode", code()));
    }

    private static void spinOut() {
        // Six seconds outlasts the wheel's five-second animation, so onAnimationEnd and the
        // balance update have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private static int balance() {
        return Integer.parseInt(read("users/" + code() + "/balance").toString());
    }

    @Test
    public void withoutFreeSpinsTheVideoAdSpinsTheWheelAndItsAmountIsAdded() {
        registerUser("40");
        SpinActivity spin = openSpin();
        View play = spin.findViewById(R.id.playBtn);
        View watch = spin.findViewById(R.id.watchBtn);

        play.performClick();
        assertFalse(play.isEnabled());
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        spinOut();

        // The stored 40 plus the amount won; a reading of 55, for example, means the 15 segment.
        assertTrue(AMOUNTS.contains(balance() - 40));
        assertEquals("Balance updated", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isEnabled());
    }

    @Test
    public void aFreeSpinIsCountedDownWhenTheWheelStops() {
        registerUser("40");
        // Stores two free spins under the keys the spin screen is expected to read, and commit
        // writes them before the screen opens.
        app.getSharedPreferences("PREF name.x.b", Context.MODE_PRIVATE).edit().putInt("spin.x.b", 2).commit();
        SpinActivity spin = openSpin();

        spin.findViewById(R.id.playBtn).performClick();
        assertEquals(View.VISIBLE, spin.findViewById(R.id.watchBtn).getVisibility());
        spinOut();

        // One spin uses one of the two.
        assertEquals(1, app.getSharedPreferences("PREF name.x.b", Context.MODE_PRIVATE).getInt("spin.x.b", 0));
        assertTrue(AMOUNTS.contains(balance() - 40));
    }

    @Test
    public void theWheelReportsTheSegmentItWasGivenAndIgnoresAStartWhileSpinning() {
        List<SpinItem> items = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            SpinItem item = new SpinItem();
            item.text = String.valueOf(i);
            items.add(item);
        }
        WheelView wheel = new WheelView(app, null);
        wheel.setData(items);
        // Round 15 with index 9 gives a target of 5520 degrees, which brings segment 8, the ninth,
        // under the pointer.
        wheel.setRound(15);
        List<Integer> landed = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(landed::add);

        wheel.startWheelWithTargetIndex(9);
        // This call comes while the first spin runs, so spinning is still true and the call
        // returns at once.
        wheel.startWheelWithTargetIndex(3);
        spinOut();

        // Only the first index is reported.
        assertEquals(Arrays.asList(9), landed);
    }
}
