package com.tormevex.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tormevex.app.R;

import java.util.HashMap;
import java.util.List;

public class AdActivity extends AppCompatActivity {


    FirebaseAuth mAuth;
    DatabaseReference mDatabase;
    String myReferCode;
    FloatingActionButton fab;
    Integer taskNumber;
    Integer C_imp,T_imp,T_clk,C_clk,T_dnld,C_dnld;
    Integer remainingPres,remainingDnld,completedPres,completedDnld,completedView,remainingView;
    int points,taskPoints;
    int showComplete = 1;
    Integer newAppCount=0;
    Integer currentAppCount;

    AdView mAdView;
    InterstitialAd mInterstitialAd;
    Handler handler = new Handler();

    int show=1,isPointsUpdated =1;
    // set to 1 once this screen has seen the task unfinished, so only finishing it here pays taskpoints
    int taskWasOpen = 0;
    ValueEventListener taskListener;

    String InterstitialId;
    String bannerId;
    private long openTime;
    private long currentTime;
    private int wasItClick = 0;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        mAuth = FirebaseAuth.getInstance();


        LoadInterstitialAd();

        fab=findViewById(R.id.fab_ad);



        mDatabase = FirebaseDatabase.getInstance().getReference();

        myReferCode = mAuth.getCurrentUser().getUid();
        myReferCode = myReferCode.substring(myReferCode.length() - 6);




        if (!isNetworkAvailable()) {
            Intent intent = new Intent(AdActivity.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        try{
            taskNumber = getIntent().getExtras().getInt("tasknumber");
            remainingView = getIntent().getExtras().getInt("remainView");
            remainingPres = getIntent().getExtras().getInt("remainClk");
            remainingDnld = getIntent().getExtras().getInt("remainDnld");
            completedView = getIntent().getExtras().getInt("viewcount");
            completedPres = getIntent().getExtras().getInt("presscount");
            completedDnld = getIntent().getExtras().getInt("downloadcount");}
        catch (Exception e){
            e.printStackTrace();
        }




        taskListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    points = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    taskPoints = Integer.parseInt(dataSnapshot.child("values").child("taskpoints").getValue().toString());
                    T_imp = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("impression").getValue().toString());
                    T_clk = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("click").getValue().toString());
                    T_dnld = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("download").getValue().toString());
                    C_imp = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("impression").getValue().toString());
                    C_clk = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("click").getValue().toString());
                    C_dnld = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("download").getValue().toString());
                    checkIfTaskCompleted();

                }catch (Exception e){
                    e.printStackTrace();
                }



            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });






    }



    private void updateView(){

        // Updating the Completed view count

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("completedtaskinfo").child("task"+taskNumber);

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("impression",""+(completedView+1));

        reference.updateChildren(hashMap);


    }

    private void updatePress(){

        // Updating the Completed click count

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("completedtaskinfo").child("task"+taskNumber);

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("click",""+(completedPres+1));

        reference.updateChildren(hashMap);


    }

    private void updateDownload(){

        // Updating the Completed download count

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("completedtaskinfo").child("task"+taskNumber);

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("download",""+(completedDnld+1));

        reference.updateChildren(hashMap);


    }





    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(AdActivity.this,TaskView.class);
        intent.putExtra("position", String.valueOf(taskNumber-1));
        show =0;
        startActivity(intent);
        finish();


    }


    private void checkIfTaskCompleted() {
        if (T_imp <= C_imp && T_clk <= C_clk && T_dnld <= C_dnld) {
            if (showComplete == 1) {
                showComplete = 0;
                Toast.makeText(this, "Task Completed!!!", Toast.LENGTH_SHORT).show();
                updatePointsForTask();


            }

        } else {
            taskWasOpen = 1;
        }

    }



    private void LoadInterstitialAd(){


        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                InterstitialId = snapshot.child("interstitial").getValue(String.class);
                bannerId = snapshot.child("banner").getValue(String.class);

                mInterstitialAd = new InterstitialAd(AdActivity.this,InterstitialId);

                InterstitialAdListener interstitialAdListener = new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        currentTime = System.currentTimeMillis();


                        if(wasItClick ==1 && (currentTime - openTime >=20000)){
                            updateView();
                            updatePress();
                        }
                        else if(wasItClick != 1){
                            if (currentTime>openTime && remainingView>0){
                                updateView();
                            }
                        }

                        try {
                            newAppCount = getAppCount();
                            if (currentAppCount+1 == newAppCount){
                                Toast.makeText(AdActivity.this, "Download completed!!!", Toast.LENGTH_SHORT).show();
                                if (remainingDnld == null){
                                    remainingDnld = 0;
                                }
                                if (remainingDnld > 0){
                                    updateDownload();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        if(remainingDnld > 0){
                            currentAppCount = getAppCount();
                        }


                        if (remainingPres > 0){
                        wasItClick = 1;
                        Toast.makeText(AdActivity.this, "Wait for 30 seconds!!!", Toast.LENGTH_SHORT).show();
                            openTime = System.currentTimeMillis();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AdActivity.this, "Go back now!!!", Toast.LENGTH_SHORT).show();
                                }
                            },20500);
                        }

                        else {
                            Toast.makeText(AdActivity.this, "Wait for 7 seconds!!!", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (!isNetworkAvailable()){
                            Intent intent = new Intent(AdActivity.this,NoInternet.class);
                            startActivity(intent);
                            finish();
                        }


                        if (mInterstitialAd.isAdLoaded() && !isFinishing()){
                            mInterstitialAd.show();
                        }

                        openTime = System.currentTimeMillis();
                    }
                };

                mInterstitialAd.loadAd(
                        mInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());



                mAdView = new AdView(AdActivity.this,bannerId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(mAdView);
                mAdView.loadAd(mAdView.buildLoadAdConfig().build());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(AdActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }







    private void updatePointsForTask(){


        if (isPointsUpdated == 1 && taskWasOpen == 1){
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(myReferCode);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("balance", String.valueOf(points + taskPoints));

            reference.updateChildren(hashMap);
            isPointsUpdated=0;
        }




    }





    public int getAppCount() {
        PackageManager pm = getPackageManager();
        int count = 0;
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;

    }




    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {

        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        FirebaseDatabase.getInstance().getReference().removeEventListener(taskListener);

        super.onDestroy();
    }





}
