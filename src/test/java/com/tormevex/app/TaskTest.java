/*
 * Follows tasks from the list into AdActivity and back. Helpers open the list, open a task by
 * tapping its row, let time pass while an ad is shown, press a button of the latest ad dialog and
 * read one done count. The tests check that a met target pays 100 once and that a destroyed ad
 * screen pays nothing. They also check that the list hands on correct remaining counts, and that
 * clicks and downloads count only under their conditions.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.app.Activity.AdActivity;
import com.tormevex.app.Activity.TaskView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TaskTest extends AppHost {

    private ListView openTaskList(String position) {
        TaskView tasks = open(TaskView.class, new Intent(app, TaskView.class).putExtra("position", position));
        // TaskView's ListView is its whole content view, so it is the content frame's first child.
        return (ListView) ((ViewGroup) tasks.findViewById(android.R.id.content)).getChildAt(0);
    }

    private AdActivity openTask(int position) {
        // The list is always opened at row 0 here; only the tap position picks the task.
        openTaskList("0").performItemClick(null, position, 0);
        return open(AdActivity.class, nextStarted());
    }

    private static void watch(int seconds) {
        // idleFor runs delayed tasks up to the given time, which plays the time an ad stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void adButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // Idling after the press lets the count write and its callbacks run before anything is
        // read.
        idle();
    }

    private static Object done(int task, String count) {
        return read("users/" + code() + "/completedtaskinfo/task" + task + "/" + count);
    }

    @Test
    public void aTaskWhoseTargetsAreMetPaysTaskPointsOnceAndBackReturnsToIt() {
        registerUser("0");
        AdActivity ad = openTask(0);
        // One second with the dialog open, then Positive, counts one view of task 1, which meets
        // that task's targets here.
        watch(1);
        adButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals("1", done(1, "impression"));
        assertEquals("Task Completed!!!", ShadowToast.getTextOfLatestToast());
        // A task whose targets are met pays 100, and the later write of a name must not pay again.
        assertEquals("100", read("users/" + code() + "/balance"));
        write("users/" + code(), "name", "Asha");
        idle();
        assertEquals("100", read("users/" + code() + "/balance"));

        ad.findViewById(R.id.fab_ad).performClick();
        Intent back = nextStarted();
        assertEquals(TaskView.class.getName(), back.getComponent().getClassName());
        // The back button returns to the list at the String position "0", which is task 1's row.
        assertEquals("0", back.getStringExtra("position"));

        openTask(0);
        watch(1);
        // Reopening a task that was already paid pays nothing more.
        assertEquals("100", read("users/" + code() + "/balance"));
    }

    @Test
    public void aClosedTaskScreenPaysNothingWhenTheTaskIsDoneLater() {
        registerUser("0");
        openTaskList("0").performItemClick(null, 0, 0);
        // The screen is destroyed before the count reaches its target, so it must no longer react
        // to the count.
        Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().destroy();
        write("users/" + code() + "/completedtaskinfo/task1", "impression", "1");
        idle();

        assertEquals("0", read("users/" + code() + "/balance"));
    }

    @Test
    public void theListShowsEachTaskAndHandsOnWhatIsLeftAndDone() {
        registerUser("0");
        // Task 6's targets are 4 views, 1 click and 1 download, so with 3 views and 1 click done,
        // 1, 0 and 1 are left.
        write("users/" + code() + "/completedtaskinfo/task6", "impression", "3");
        write("users/" + code() + "/completedtaskinfo/task6", "click", "1");
        ListView list = openTaskList("5");

        assertEquals(10, list.getCount());
        // Row 5 is task 6, because rows start at task 1.
        assertEquals("Task 6   views 3/4   clicks 1/1   downloads 0/1", list.getItemAtPosition(5));
        list.performItemClick(null, 5, 0);
        Intent ad = nextStarted();
        assertEquals(6, ad.getIntExtra("tasknumber", 0));
        assertEquals(1, ad.getIntExtra("remainView", 0));
        // A default of -1 makes a missing extra fail instead of matching 0.
        assertEquals(0, ad.getIntExtra("remainClk", -1));
        assertEquals(1, ad.getIntExtra("remainDnld", 0));
        assertEquals(3, ad.getIntExtra("viewcount", 0));
        assertEquals(1, ad.getIntExtra("presscount", 0));
        assertEquals(0, ad.getIntExtra("downloadcount", -1));
    }

    @Test
    public void aClickCountsOnlyWhenTheAdStaysOpenTwentySeconds() {
        registerUser("0");
        openTask(1);
        // Neutral is pressed and only ten seconds pass before Positive; under twenty seconds
        // nothing counts for task 2, not even the view.
        adButton(AlertDialog.BUTTON_NEUTRAL);
        watch(10);
        adButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", done(2, "click"));
        assertEquals("0", done(2, "impression"));

        openTask(1);
        adButton(AlertDialog.BUTTON_NEUTRAL);
        // 21 seconds passes the twenty-second mark, so both the click and the view count.
        watch(21);
        adButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", done(2, "click"));
        assertEquals("1", done(2, "impression"));
    }

    @Test
    public void aDownloadCountsWhenOneMoreAppIsInstalled() {
        registerUser("0");
        openTask(2);
        adButton(AlertDialog.BUTTON_NEUTRAL);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Installing one package while the ad is open raises the installed count by one, and that
        // is what counts the download.
        shadowOf(app.getPackageManager()).installPackage(game);
        watch(8);
        adButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals("1", done(3, "download"));
    }
}
