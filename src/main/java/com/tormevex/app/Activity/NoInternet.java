/*
 * Shows one centered message built in code, with no layout resource and no action; the screen only
 * tells the user the connection is missing.
 */
package com.tormevex.app.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("No internet connection");
        message.setGravity(Gravity.CENTER);
        message.setTextSize(20);
        setContentView(message);
    }
}
