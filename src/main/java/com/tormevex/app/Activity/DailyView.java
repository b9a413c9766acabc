package com.tormevex.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tormevex.app.R;

public class DailyView extends AppCompatActivity {

    FirebaseAuth mAuth;
    AdView mAdView;

    String InterstitialId;
    String bannerId;
    InterstitialAd mInterstitialAd;
    private long openTime;
    private long currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_view);

        mAuth = FirebaseAuth.getInstance();



        LoadInterstitialAd();




        if (!isNetworkAvailable()) {
            Intent intent = new Intent(DailyView.this, NoInternet.class);
            startActivity(intent);
            finish();
        }


    }



    public void onClickOneView(View view) {

        Intent intent = new Intent(DailyView.this,WebViews.class);
        intent.putExtra("number",1);
        startActivity(intent);
        finish();
    }

    public void onClickTwoView(View view) {
        Intent intent = new Intent(DailyView.this,WebViews.class);
        intent.putExtra("number",2);
        startActivity(intent);
        finish();
    }

    public void onClickThreeView(View view) {
        Intent intent = new Intent(DailyView.this,WebViews.class);
        intent.putExtra("number",3);
        startActivity(intent);
        finish();
    }

    public void onClickFourView(View view) {

        Intent intent = new Intent(DailyView.this,WebViews.class);
        intent.putExtra("number",4);
        startActivity(intent);
        finish();

    }

    public void onClickBackDaily(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this,Home.class);
        startActivity(intent);
        finish();


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void LoadInterstitialAd(){


        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                InterstitialId = snapshot.child("interstitial").getValue().toString();
                bannerId = snapshot.child("banner").getValue().toString();
                mInterstitialAd = new InterstitialAd(DailyView.this,InterstitialId);

                InterstitialAdListener interstitialAdListener = new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                        super.onAdLoaded(ad);
                        if (!isFinishing()) {
                            mInterstitialAd.show();
                        }

                    }
                };

                mInterstitialAd.loadAd(
                        mInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());



                mAdView = new AdView(DailyView.this,bannerId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(mAdView);
                mAdView.loadAd(mAdView.buildLoadAdConfig().build());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(DailyView.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {

        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        super.onDestroy();
    }


}
