/*
 * Runs a 12-segment prize wheel: each value it lands on is added to the user's Firebase balance,
 * with a free-spin counter kept in SharedPreferences and ads around it. onCreate finds the views
 * and loads the counter, then fetches ad unit ids from the "adunits" node to load a banner and two
 * interstitials, fills the wheel, and attaches the button handlers. init must run first because
 * the other steps use the views it finds. The first interstitial is shown as soon as it loads. The
 * second one backs the watch button, and each time it is dismissed it reloads and spins the wheel.
 * Every landing decrements the counter and credits the segment's value through updateBalance.
 */
package com.tormevex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tormevex.app.Activity.NoInternet;
import com.tormevex.app.spin.SpinItem;
import com.tormevex.app.spin.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SpinActivity extends AppCompatActivity {


    private Button playBtn;
    WheelView wheelView;
    /**
     * Holds segments in wheel order; the wheel reports positions from 1, so position i is element
     * i-1.
     */
    List<SpinItem> spinItemList=new ArrayList<>();
    /**
     * Both ids are filled in asynchronously by loadInterstitialAd and stay null until the database
     * answers.
     */
    String InterstitialId;
    String bannerId;
    private InterstitialAd interstitialAd;
    /**
     * Reloaded after each dismissal with the same listener, so it serves every watch-button press.
     */
    private InterstitialAd interstitialAd2;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private Button watchBtn;
    String identifier;
    /**
     * In-memory copy of the "spin.x.b" preference; updateSpins writes the preference and then
     * reads it back into this field.
     */
    int currentSpins;
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);
        init();
        loadInterstitialAd();
        spinList();
        clickListener();

    }

    /**
     * Ad unit ids come from the database, so no ad object exists until this single read returns.
     */
    private void loadInterstitialAd() {
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                InterstitialId = dataSnapshot.child("interstitial").getValue().toString();
                bannerId = dataSnapshot.child("banner").getValue().toString();
                mAdView = new AdView(SpinActivity.this, bannerId,
                        AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(mAdView);
                mAdView.loadAd(mAdView.buildLoadAdConfig().build());

                interstitialAd = new InterstitialAd(SpinActivity.this,InterstitialId);
                interstitialAd2 = new InterstitialAd(SpinActivity.this,InterstitialId);
                AbstractAdListener listener = new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        // If there is no active network when the ad loads, NoInternet opens and
                        // this activity finishes, which makes the isFinishing check below skip
                        // showing the ad.
                        if(!isNetworkAvailable()){
                            Intent intent = new Intent(SpinActivity.this, NoInternet.class);
                            startActivity(intent);
                            SpinActivity.this.finish();
                        }
                        if (!isFinishing()) {
                            interstitialAd.show();
                        }
                    }
                };
                AbstractAdListener listener2 = new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        // The watch button becomes visible only once this ad is ready to show.
                        watchBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        // Passing this reattaches listener2, so every later load and dismissal
                        // runs the same callbacks again.
                        interstitialAd2.loadAd(interstitialAd2.buildLoadAdConfig().withAdListener(this).build());
                        // This spin does not check currentSpins; the landing callback still calls
                        // updateSpins, which leaves a counter of 0 unchanged.
                        wheelView.startWheelWithTargetIndex(getRandomIndex());
                    }
                };
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
                interstitialAd2.loadAd(interstitialAd2.buildLoadAdConfig().withAdListener(listener2).build());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Without the ids, no banner or interstitial is created.
                Toast.makeText(SpinActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init(){
        playBtn=findViewById(R.id.playBtn);
        wheelView=findViewById(R.id.wheelView);
        watchBtn = findViewById(R.id.watchBtn);
        identifier = getIntent().getStringExtra("referCode");
        preferences= getSharedPreferences("PREF name.x.b",MODE_PRIVATE);
        // Defaults to 0 when the key is absent, so a first launch reports 0 free spins.
        currentSpins = preferences.getInt("spin.x.b", 0);
        Toast.makeText(this, currentSpins+" free spins available", Toast.LENGTH_SHORT).show();

    }

    /**
     * Segment values in wheel order are 0,5,3,8,7,15,16,10,12,0,18,20, and three shades repeat
     * every three segments.
     */
    private void spinList(){
        SpinItem spinItem=new SpinItem();
        spinItem.text="0";
        spinItem.color=0xFFFFF3E0;
        spinItemList.add(spinItem);

        SpinItem spinItem1=new SpinItem();
        spinItem1.text="5";
        spinItem1.color=0xFFFFE0B2;
        spinItemList.add(spinItem1);

        SpinItem spinItem2=new SpinItem();
        spinItem2.text="3";
        spinItem2.color=0xFFFFCC80;
        spinItemList.add(spinItem2);

        SpinItem spinItem3=new SpinItem();
        spinItem3.text="8";
        spinItem3.color=0xFFFFF3E0;
        spinItemList.add(spinItem3);

        SpinItem spinItem4=new SpinItem();
        spinItem4.text="7";
        spinItem4.color=0xFFFFE0B2;
        spinItemList.add(spinItem4);

        SpinItem spinItem5=new SpinItem();
        spinItem5.text="15";
        spinItem5.color=0xFFFFCC80;
        spinItemList.add(spinItem5);

        SpinItem spinItem6=new SpinItem();
        spinItem6.text="16";
        spinItem6.color=0xFFFFF3E0;
        spinItemList.add(spinItem6);

        SpinItem spinItem7=new SpinItem();
        spinItem7.text="10";
        spinItem7.color=0xFFFFE0B2;
        spinItemList.add(spinItem7);

        SpinItem spinItem8=new SpinItem();
        spinItem8.text="12";
        spinItem8.color=0xFFFFCC80;
        spinItemList.add(spinItem8);

        SpinItem spinItem9=new SpinItem();
        spinItem9.text="0";
        spinItem9.color=0xFFFFF3E0;
        spinItemList.add(spinItem9);

        SpinItem spinItem10=new SpinItem();
        spinItem10.text="18";
        spinItem10.color=0xFFFFE0B2;
        spinItemList.add(spinItem10);

        SpinItem spinItem11=new SpinItem();
        spinItem11.text="20";
        spinItem11.color=0xFFFFCC80;
        spinItemList.add(spinItem11);

        wheelView.setData(spinItemList);
        // Sets the number of full turns per spin, from 15 to 24.
        wheelView.setRound(getRandCircleRound());
        wheelView.setLuckyRoundItemSelectedListener(new WheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                playBtn.setEnabled(true);
                playBtn.setAlpha(1f);
                // The index is 1-based, e.g. a landing index of 6 reads spinItemList.get(5), which
                // is "15".
                String amt = spinItemList.get(index - 1).text;
                // The counter is decremented before the balance is credited; the credit still
                // happens when the counter is already 0.
                updateSpins();
                updateBalance(Integer.parseInt(amt));
            }
        });

    }

    private void updateSpins(){
        // At 0 the counter stays at 0 and no toast is shown.
        if(currentSpins == 0){
            return;
        }
        editor = preferences.edit();
        editor.putInt("spin.x.b", currentSpins - 1);
        editor.apply();
        // apply() updates the in-memory preferences immediately, so this read already sees the
        // decremented value.
        currentSpins = preferences.getInt("spin.x.b", 0);
        Toast.makeText(this, currentSpins + " free spins available", Toast.LENGTH_SHORT).show();
    }

    private void clickListener(){
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The weighted index is drawn first and used only by the branches that spin.
                int rand=getRandomIndex();
                // With 1 or 2 spins the wheel turns, play stays enabled and the watch prompt
                // appears; e.g. 3 spins falls to the else branch, and its landing leaves 2.
                if(currentSpins >= 1 && currentSpins < 3){
                    wheelView.startWheelWithTargetIndex(rand);
                    Toast.makeText(SpinActivity.this, "Watch video to get more spins", Toast.LENGTH_SHORT).show();
                    watchBtn.setVisibility(View.VISIBLE);
                }
                else if(currentSpins < 1){
                    // With no spins left the wheel does not turn, so play stays disabled until a
                    // watch-ad dismissal spins the wheel and its landing re-enables it.
                    playBtn.setEnabled(false);
                    playBtn.setAlpha(.6f);
                    Toast.makeText(SpinActivity.this, "Watch video to get more spins", Toast.LENGTH_SHORT).show();
                    watchBtn.setVisibility(View.VISIBLE);
                }
                else {
                    // Play is disabled until LuckyRoundItemSelected re-enables it when the wheel
                    // stops.
                    playBtn.setEnabled(false);
                    playBtn.setAlpha(.6f);
                    wheelView.startWheelWithTargetIndex(rand);
                    watchBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing until the second ad has finished loading.
                if(interstitialAd2.isAdLoaded()){
                    interstitialAd2.show();
                }
            }
        });

    }

    // Weighted pick of a 1-based wheel segment; lower segments come up more often
    private int getRandomIndex(){
        // nextInt(32) returns 0 to 31, one draw per array slot; value 1 fills 4 slots, 2 and 3
        // fill 6 each, 4 fills 4, 5 fills 3, 6, 7 and 9 fill 2 each, and 10, 11 and 12 fill 1
        // each, so 8 is never returned. For example, a draw of 12 gives 3, the segment worth "3".
        Random r=new Random();
        int index=r.nextInt(32);
        int[] array = {1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 6, 6
        , 7, 7, 9, 9, 10, 11, 12};
        return array[index];

    }

    private int getRandCircleRound(){
        Random r=new Random();
        // Returns 15 to 24 inclusive.
        return r.nextInt(10) + 15;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onDestroy() {
        if (mAdView!= null) {
            mAdView.destroy();
        }
        // Both interstitials are created together in the same callback, so one null check covers
        // both; mAdView stays null if the ad ids never arrived.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd2.destroy();
        }
        super.onDestroy();
    }

    private void updateBalance(final int availableBalance) {
        System.out.println(identifier);
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference().child("users").child(identifier);
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
               // If the user record does not exist, nothing is written and no message is shown.
               if(dataSnapshot.exists()){
                   String balance = dataSnapshot.child("balance").getValue().toString();
                   int finalBalance = availableBalance + Integer.parseInt(balance);
                   System.out.println(balance);
                   System.out.println(finalBalance);
                   // The sum can only fall below the stored value if the addition wrapped past
                   // Integer.MAX_VALUE, in which case the update is skipped.
                   if (finalBalance < Integer.parseInt(balance)) {
                       return;
                   }
                   HashMap<String, Object> map = new HashMap<>();
                   // Written as a string, e.g. a stored "30" plus a landing of 15 becomes "45".
                   map.put("balance", String.valueOf(finalBalance));
                   rootRef.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                       @Override
                       public void onComplete(@NonNull Task<Void> task) {
                           if (task.isSuccessful()) {
                               Toast.makeText(SpinActivity.this, "Balance updated", Toast.LENGTH_SHORT).show();
                           } else {
                               Toast.makeText(SpinActivity.this, "Error: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                           }
                       }
                   });
               }

            }

            // A cancelled read is ignored, so the spin is not credited and no message is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
}
