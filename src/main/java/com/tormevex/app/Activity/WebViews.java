/*
 * Loads one daily-view page. The number extra, 1 when absent, picks the child view<number> under
 * dailyview, and that child's value is read once and loaded as the URL. Setting a WebViewClient
 * keeps links inside this WebView instead of handing them to another app. A missing node has a
 * null value, so toString would throw.
 */
package com.tormevex.app.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

// The daily-view page whose address is at dailyview/view<number>
public class WebViews extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        int number = getIntent().getIntExtra("number", 1);
        FirebaseDatabase.getInstance().getReference().child("dailyview").child("view" + number).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                webView.loadUrl(snapshot.getValue().toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
