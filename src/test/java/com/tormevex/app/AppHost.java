/*
 * Base for every test. Before each test it gives the app a fixed ANDROID_ID and registers the
 * Picasso provider, and it offers helpers that the tests chain together. open takes an activity
 * through create, start and resume and then drains the main looper, so database callbacks queued
 * there have run before the test looks. read and write go to the same database the screens use,
 * and registerUser creates the record that Home checks for.
 */
package com.tormevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Plays the host's part that Android plays at start (a device's ANDROID_ID, Picasso's provider),
 *  opens screens as the app opens them and reads and writes the stand-in database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // RegistrationTest expects this ID as the key written under deviceid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c71d3e85b06");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The signed-in user's refer code, as the app computes it. */
    protected static String code() {
        // This must match Home's computation, because tests look up the records the screens write
        // under this code.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return uid.substring(uid.length() - 6);
    }

    /**
     * Runs every task already queued on the main looper but none delayed into the future; tests
     * that need timers use idleFor instead.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static Object read(String path) {
        // A one-element array lets the anonymous listener store the value, since a captured local
        // cannot be reassigned inside it.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Returns null when the path holds nothing or when the callback was not delivered during
        // idle.
        return value[0];
    }

    protected static void write(String path, String key, Object value) {
        // updateChildren sets only the named key, so sibling values written earlier stay in place.
        FirebaseDatabase.getInstance().getReference(path).updateChildren(Collections.singletonMap(key, value));
    }

    /** A registered user with the given balance and no task done yet. */
    protected static void registerUser(String balance) {
        // Amounts and counts are stored as Strings, and tasks 1 to 10 match the ten rows TaskTest
        // expects.
        write("users/" + code(), "balance", balance);
        for (int task = 1; task <= 10; task++) {
            for (String count : new String[]{"impression", "click", "download"}) {
                write("users/" + code() + "/completedtaskinfo/task" + task, count, "0");
            }
        }
    }
}
