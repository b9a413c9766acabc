/*
 * Follows one offer payment from OfferActivity through the offerwall screen and back to the stored
 * balance, then repeats it to check that each confirmation pays exactly once.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ayetstudios.publishersdk.OfferwallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OfferTest extends AppHost {

    private OfferActivity payOffer(String points) {
        OfferActivity offer = open(OfferActivity.class, new Intent(app, OfferActivity.class).putExtra("referCode", code()));
        // Advancing three seconds lets OfferActivity's delayed step start the offerwall before
        // nextStarted is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        OfferwallActivity offerwall = open(OfferwallActivity.class, nextStarted());
        // The offerwall's content holds a points field at child 0 and a confirming view at child
        // 1.
        ViewGroup wall = (ViewGroup) ((ViewGroup) offerwall.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) wall.getChildAt(0)).setText(points);
        wall.getChildAt(1).performClick();
        idle();
        return offer;
    }

    @Test
    public void pointsConfirmedOnTheOfferwallAreAddedToTheBalanceOnce() {
        registerUser("25");
        OfferActivity offer = payOffer("40");

        // 25 plus 40 gives "65"; toString lets the balance come back as either text or a number.
        assertEquals("65", read("users/" + code() + "/balance").toString());
        assertEquals("Balance updated", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isFinishing());

        // A second payment of 10 must give 75 and not 85, so the first screen's handler must not
        // pay again.
        payOffer("10");
        assertEquals("75", read("users/" + code() + "/balance").toString());
    }
}
