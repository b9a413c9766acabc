/*
 * Checks Group's refer list. Names written both before and after the screen opens must be shown,
 * editing a name must not add a row, and a destroyed screen must ignore later entries.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.app.Activity.Group;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReferListTest extends AppHost {

    @Test
    public void theNamesInTheReferListAreListed() {
        registerUser("0");
        write("users/" + code() + "/referlist/-a1", "name", "Ravi Kumar");
        Group group = open(Group.class, null);
        write("users/" + code() + "/referlist/-a2", "name", "Meena Das");
        idle();

        RecyclerView list = group.findViewById(R.id.recycler_view_group);
        // measure and layout make the RecyclerView create its row views, so getChildCount can see
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("Ravi Kumar", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Meena Das", ((TextView) list.getChildAt(1)).getText().toString());

        write("users/" + code() + "/referlist/-a1", "name", "Ravi K.");
        idle();
        // Changing the name of entry -a1 must replace its row, not add a third one.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aClosedListTakesNoMoreNames() {
        registerUser("0");
        ActivityController<Group> group = Robolectric.buildActivity(Group.class).setup();
        idle();
        group.destroy();
        write("users/" + code() + "/referlist/-a1", "name", "Ravi Kumar");
        idle();

        // The only entry arrived after destroy, so a null adapter shows Group no longer reacts to
        // the list.
        assertNull(((RecyclerView) group.get().findViewById(R.id.recycler_view_group)).getAdapter());
    }
}
