/*
 * Lists the earning tasks with the user's progress and opens the chosen one in AdActivity. One
 * read of the whole database root supplies both the targets under task/taskdetails and the user's
 * counts under users/<refer code>/completedtaskinfo. For each task it builds a row text and, at
 * the same index, an Intent carrying the task number, what is left to reach each target and what
 * is already done. Tapping a row starts that Intent and closes the list.
 */
package com.tormevex.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TaskView extends AppCompatActivity {

    FirebaseAuth mAuth;
    String myReferCode;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        mAuth = FirebaseAuth.getInstance();
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        // The extra must be a numeric String; with an int extra or none, getStringExtra gives null
        // and parseInt throws.
        final int position = Integer.parseInt(getIntent().getStringExtra("position"));

        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DataSnapshot targets = dataSnapshot.child("task").child("taskdetails");
                DataSnapshot done = dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo");
                final List<String> rows = new ArrayList<>();
                final List<Intent> intents = new ArrayList<>();
                // Tasks are numbered from 1 and read until the first missing number, so task1,
                // task2, task4 lists only two rows.
                for (int number = 1; targets.hasChild("task" + number); number++) {
                    DataSnapshot target = targets.child("task" + number), count = done.child("task" + number);
                    // The user's record must hold all three counts for every listed task; a
                    // missing one leaves count() with a null value and it fails.
                    int view = count(count, "impression"), press = count(count, "click"), download = count(count, "download");
                    int viewTarget = count(target, "impression"), pressTarget = count(target, "click"), downloadTarget = count(target, "download");
                    rows.add("Task " + number + "   views " + view + "/" + viewTarget + "   clicks " + press + "/" + pressTarget
                            + "   downloads " + download + "/" + downloadTarget);
                    // Remaining counts are target minus done: a target of 4 views with 3 done
                    // hands on remainView 1. A done count above its target hands on a negative
                    // number.
                    intents.add(new Intent(TaskView.this, AdActivity.class)
                            .putExtra("tasknumber", number)
                            .putExtra("remainView", viewTarget - view)
                            .putExtra("remainClk", pressTarget - press)
                            .putExtra("remainDnld", downloadTarget - download)
                            .putExtra("viewcount", view)
                            .putExtra("presscount", press)
                            .putExtra("downloadcount", download));
                }
                listView.setAdapter(new ArrayAdapter<>(TaskView.this, android.R.layout.simple_list_item_1, rows));
                // setSelection scrolls so the row at the given index is shown; index 5 brings task
                // 6 into view.
                listView.setSelection(position);
                // rows and intents grow in the same loop iteration, so a tapped index always
                // matches its own Intent.
                listView.setOnItemClickListener((parent, view, index, id) -> {
                    startActivity(intents.get(index));
                    // The list is not kept under AdActivity; getting back to it needs a new
                    // TaskView, which reads fresh counts.
                    finish();
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * toString then parseInt accepts a count stored either as the text "3" or as the whole number
     * 3.
     */
    private static int count(DataSnapshot task, String key) {
        return Integer.parseInt(task.child(key).getValue().toString());
    }
}
