/*
 * Lists the names of users who entered this user's refer code by listening to users/<last six uid
 * characters>/referlist, the list GetKycNumber adds to. Each added or changed child adds its
 * values to groupList, and groupKeys records the owning key beside each one. The adapter is
 * rebuilt over the list after every event. The listener stays attached from onCreate until
 * onDestroy, where it is removed along with the ads. Back always goes to Home.
 */
package com.tormevex.app.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tormevex.app.Adapter.GroupAdapter;
import com.tormevex.app.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class Group extends AppCompatActivity {
    RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Kept the same length as groupKeys and aligned by index; appendReferalName always adds to
     * both together.
     */
    List<String> groupList = new ArrayList<>();
    // the referlist key of each name in groupList, so that a changed child replaces its own names
    List<String> groupKeys = new ArrayList<>();
    /**
     * Stored so that onDestroy can pass it to removeEventListener.
     */
    ChildEventListener referListener;
    FirebaseAuth mAuth;
    String myReferCode;
    DatabaseReference root;

    //ads
    String InterstitialId,bannerId;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    //ads

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        mAuth = FirebaseAuth.getInstance();
        //ads
        LoadInterstitialAd();
        //ads


        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);


        recyclerView = findViewById(R.id.recycler_view_group);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // For checking internet connectivity
        if (!isNetworkAvailable()) {
            // There is no return after finish(), so the listener below is still attached and is
            // later removed in onDestroy.
            Intent intent = new Intent(Group.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        root =  FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("referlist");
        // onChildAdded fires once for every existing entry when attached, then once for each entry
        // pushed later.
        referListener = root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // Each child is one referral entry; every value under it (the name) is added.
                // Example: entry k1 holding name "Sam" adds "Sam" to groupList and "k1" to
                // groupKeys.
                appendReferalName(snapshot);
                // A new adapter is set after every event, so the view always shows the whole
                // current groupList.
                mAdapter = new GroupAdapter(groupList);
                recyclerView.setAdapter(mAdapter);

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // Removes every name previously added for this key before adding the new ones.
                // Example: k1 at indexes 3 and 4 — the first pass removes index 3, the second name
                // shifts to 3 and is removed next, and the loop stops once k1 is gone.
                while (groupKeys.contains(snapshot.getKey())) {
                    groupList.remove(groupKeys.indexOf(snapshot.getKey()));
                    groupKeys.remove(snapshot.getKey());
                }
                appendReferalName(snapshot);
                mAdapter = new GroupAdapter(groupList);
                recyclerView.setAdapter(mAdapter);
            }

            // Removed entries are not taken off groupList, so their names stay until the screen is
            // recreated.
            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Casts each value to String, so an entry holding a non-string child would throw
     * ClassCastException. Its key is added once per added value to keep the two lists aligned.
     */
    private void appendReferalName(@NonNull DataSnapshot snapshot) {

            for (DataSnapshot data: snapshot.getChildren()) {
               groupList.add((String) data.getValue());
               groupKeys.add(snapshot.getKey());
            }



    }

    public void onClickBackItem(View v){
        onBackPressed();
    }

    // For checking internet connectivity
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    @Override
    public void onBackPressed() {
        // Back always starts Home and finishes this screen rather than returning to whatever
        // opened it.
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
    }

    /**
     * Works the same as in GetKycNumber: reads adunits once, shows the interstitial when it loads
     * unless the activity is finishing, and adds a banner to the adView container.
     */
    private void LoadInterstitialAd() {
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                InterstitialId = snapshot.child("interstitial").getValue().toString();
                bannerId = snapshot.child("banner").getValue().toString();


                mInterstitialAd = new InterstitialAd(Group.this, InterstitialId);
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
                        mInterstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());



                mAdView = new AdView(Group.this,bannerId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(mAdView);
                mAdView.loadAd(mAdView.buildLoadAdConfig().build());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(Group.this, "Try again!", Toast.LENGTH_SHORT).show();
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
        // Detaching the child listener stops later referlist events from adding to lists and views
        // of a destroyed activity.
        root.removeEventListener(referListener);
        super.onDestroy();
    }
}
