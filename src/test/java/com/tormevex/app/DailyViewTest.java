/*
 * Checks that each of DailyView's four buttons starts a WebViews page loading the URL stored at
 * dailyview/view<n>, and that the back handler starts Home.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tormevex.app.Activity.DailyView;
import com.tormevex.app.Activity.Home;
import com.tormevex.app.Activity.WebViews;

import org.junit.Test;

public class DailyViewTest extends AppHost {

    @Test
    public void eachButtonOpensItsPageAndBackGoesHome() {
        int[] buttons = {R.id.daily_one, R.id.daily_two, R.id.daily_three, R.id.daily_four};
        for (int number = 1; number <= 4; number++) {
            // The button at index number - 1 must start the page for that number, so the first
            // button loads view1.
            open(DailyView.class, null).findViewById(buttons[number - 1]).performClick();
            WebViews page = open(WebViews.class, nextStarted());
            // WebViews sets its WebView as the whole content view, so it is the content frame's
            // first child.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(read("dailyview/view" + number), shadowOf(web).getLastLoadedUrl());
        }

        open(DailyView.class, null).onClickBackDaily(null);
        Intent back = nextStarted();
        assertEquals(Home.class.getName(), back.getComponent().getClassName());
    }
}
