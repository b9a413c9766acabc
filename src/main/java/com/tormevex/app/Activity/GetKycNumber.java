/*
 * Collects a KYC number and an optional refer code from the signed-in user, creates that user's
 * record and sends them to Home. The record is stored under users, keyed by the last six
 * characters of their Firebase uid. A button tap checks the KYC field and connectivity. An empty
 * refer code goes straight to updateDb(0); otherwise checkIfReferCodeIsCorrectOrNot reads the
 * users node and calls updateDb(1) only when a child with that code exists. updateDb(1) also reads
 * the database root once to credit the referrer and add this user to the referrer's referlist. Ad
 * unit ids load alongside this, and onDestroy releases whatever ads were created.
 */
package com.tormevex.app.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tormevex.app.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class GetKycNumber extends AppCompatActivity {

    FirebaseAuth mAuth;
    TextView ProfEmail;
    DatabaseReference mDatabase;
    CircleImageView ProfImg;
    EditText kyc_number, kyc_refer;
    Button submitBtn;
    /**
     * ANDROID_ID of this device, read in onCreate before the connectivity check. It becomes a key
     * under the deviceid node, mapped to the user's email.
     */
    String deviceId;
    Integer correct;
    /**
     * Reward read from values/referpoints, added to the referrer's balance in updateReferPoints.
     */
    int referPoint;
    /**
     * The referrer's current balance, parsed from its stored string so that the reward can be
     * added to it.
     */
    int points;
    /**
     * Last six characters of the uid. It is both this user's node key under users and the code
     * other users type in as a refer code.
     */
    String myReferCode;

    //ads
    String InterstitialId,bannerId;
    /**
     * Created only once the adunits read succeeds, so it stays null until then; onDestroy checks
     * for that.
     */
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    //ads

    // set to 1 once the referrer has been credited, so the listener awards points only once
    int referred=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_kyc_number);

        mAuth = FirebaseAuth.getInstance();

        //ads
        LoadInterstitialAd();
        //ads

        ProfEmail = findViewById(R.id.kyc_email);
        kyc_number = findViewById(R.id.kyc_number);
        kyc_refer = findViewById(R.id.kyc_refercode);
        ProfImg = findViewById(R.id.kyc_image);
        submitBtn = findViewById(R.id.submitBtn);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // For checking internet connectivity
        if (!isNetworkAvailable()) {
            // Without a connection the screen hands over to NoInternet and returns, so the profile
            // lookups and the button listener below are never set up.
            Intent intent = new Intent(GetKycNumber.this, NoInternet.class);
            startActivity(intent);
            finish();
            return;
        }

        // Requires a signed-in user, because getCurrentUser returns null otherwise and every
        // dereference here would throw.
        ProfEmail.setText(mAuth.getCurrentUser().getEmail());
        Uri photoUrl = mAuth.getCurrentUser().getPhotoUrl();
        // Exceptions from the image request are only printed, so a failed load leaves the
        // placeholder and the rest of setup continues.
        try{
            Picasso.get().load(photoUrl).placeholder(R.drawable.user).into(ProfImg);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Example: a uid ending in "XYZ123" gives the code "XYZ123". Group derives the code the
        // same way, so both screens address the same users child.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty string is rejected here; the text is not trimmed, so input made
                // only of spaces counts as filled.
                if (kyc_number.getText().toString().equals("")) {
                    kyc_number.setError("Please enter Paytm KYC number");
                } else {

                    // For checking internet connectivity
                    if (!isNetworkAvailable()) {
                        // Connectivity is checked again on every tap because it can drop after
                        // onCreate, and the writes below need it.
                        Intent intent = new Intent(GetKycNumber.this, NoInternet.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // The empty check uses the untrimmed text, while the lookup and stored
                    // refercode use the trimmed value.
                    if (kyc_refer.getText().toString().equals("")) {
                        updateDb(0);
                    }else{
                        checkIfReferCodeIsCorrectOrNot();
                    }
                }
            }
        });



    }

    /**
     * Reads the whole users node once and treats the trimmed refer code as a direct child key,
     * matching how myReferCode keys each record. A match shows a toast and continues through
     * updateDb(1). A miss only shows a toast, so the user stays on this screen to edit the code. A
     * cancelled read asks the user to try again and writes nothing.
     */
    private void checkIfReferCodeIsCorrectOrNot() {

        FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Example: typing " XYZ123 " trims to "XYZ123", which matches an existing node at
                // users/XYZ123.
                if(dataSnapshot.hasChild(kyc_refer.getText().toString().trim())){
                    Toast.makeText(GetKycNumber.this, "Refer code is Correct", Toast.LENGTH_SHORT).show();
                    updateDb(1);
                }else{
                    Toast.makeText(GetKycNumber.this, "Refer code is wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(GetKycNumber.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * i == 1 means a verified referrer and i == 0 means none; any other value writes nothing. Both
     * branches write the same profile, device mapping and ten task counters. Only the referral
     * branch stores refercode and credits the referrer. Every write is an updateChildren call with
     * no completion listener, and the screen moves to Home right after queuing them.
     */
    private void updateDb(int i) {

        if(i == 1){
            Calendar calendarForDate = Calendar.getInstance();
            // Produces an eight-digit day, month and four-digit year with no separators, stored as
            // the profile's date.
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("ddMMyyyy");
            String current_date = currentDateFormat.format(calendarForDate.getTime());
            FirebaseDatabase databases = FirebaseDatabase.getInstance();
            DatabaseReference reference = databases.getReference("users").child(myReferCode);
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", mAuth.getCurrentUser().getDisplayName());
            map.put("email", mAuth.getCurrentUser().getEmail());
            map.put("kycnumber", kyc_number.getText().toString());
            map.put("refercode", kyc_refer.getText().toString().trim());
            map.put("myrefercode", myReferCode);
            // Balance and totalwithdrawn are stored as numeric strings. updateReferPoints parses a
            // balance with Integer.valueOf, so it must remain parseable text.
            map.put("balance", "0");
            map.put("totalwithdrawn","0");
            map.put("date",current_date);
            // A single read of the database root gives both values/referpoints and the referrer's
            // balance from one snapshot.
            FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        if(referred == 0) {
                            // Example: referpoints "10" and a referrer balance of "25" give points
                            // 25 and referPoint 10, and updateReferPoints writes "35". A missing
                            // node makes getValue() null and toString throw. The catch then only
                            // prints the exception, so nobody is credited and referred stays 0.
                            referPoint = Integer.valueOf(dataSnapshot.child("values").child("referpoints").getValue().toString());
                            points = Integer.valueOf(dataSnapshot.child("users").child(kyc_refer.getText().toString().trim()).child("balance").getValue().toString());
                            updateReferPoints();
                            referred = 1;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }

                // updateChildren replaces only the referrer's balance and leaves their other
                // fields alone. It then adds a referlist entry with this user's display name,
                // which is the list Group displays.
                private void updateReferPoints() {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference reference = database.getReference("users").child(kyc_refer.getText().toString().trim());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("balance", String.valueOf(points + referPoint));
                    reference.updateChildren(map);

                    DatabaseReference reference1 = database.getReference("users").child(kyc_refer.getText().toString().trim()).child("referlist");
                    // push().getKey() generates a unique key on the client, so each referral
                    // becomes its own child and earlier entries are not overwritten.
                    DatabaseReference child = reference1.child(reference1.push().getKey());
                    HashMap<String ,Object> hashMap = new HashMap<>();
                    hashMap.put("name",mAuth.getCurrentUser().getDisplayName());
                    child.updateChildren(hashMap);



                }

                // A failed root read is ignored, so the referrer simply goes uncredited.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // The deviceid node maps this device's ANDROID_ID to the email of the account that
            // registered on it.
            DatabaseReference reference2 = databases.getReference("deviceid");
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put(deviceId, mAuth.getCurrentUser().getEmail());

            // task1 through task10 under completedtaskinfo each start with click, impression and
            // download counters set to "0".
            DatabaseReference reference3 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
            HashMap<String, Object> map3 = new HashMap<>();
            map3.put("click","0");
            map3.put("impression", "0");
            map3.put("download","0");

            DatabaseReference reference4 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
            HashMap<String, Object> map4 = new HashMap<>();
            map4.put("click","0");
            map4.put("impression", "0");
            map4.put("download","0");

            DatabaseReference reference5 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
            HashMap<String, Object> map5 = new HashMap<>();
            map5.put("click","0");
            map5.put("impression", "0");
            map5.put("download","0");

            DatabaseReference reference6 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
            HashMap<String, Object> map6 = new HashMap<>();
            map6.put("click","0");
            map6.put("impression", "0");
            map6.put("download","0");

            DatabaseReference reference7 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
            HashMap<String, Object> map7 = new HashMap<>();
            map7.put("click","0");
            map7.put("impression", "0");
            map7.put("download","0");

            DatabaseReference reference8 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
            HashMap<String, Object> map8 = new HashMap<>();
            map8.put("click","0");
            map8.put("impression", "0");
            map8.put("download","0");

            DatabaseReference reference9 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
            HashMap<String, Object> map9 = new HashMap<>();
            map9.put("click","0");
            map9.put("impression", "0");
            map9.put("download","0");

            DatabaseReference reference10 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
            HashMap<String, Object> map10 = new HashMap<>();
            map10.put("click","0");
            map10.put("impression", "0");
            map10.put("download","0");

            DatabaseReference reference11 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
            HashMap<String, Object> map11 = new HashMap<>();
            map11.put("click","0");
            map11.put("impression", "0");
            map11.put("download","0");

            DatabaseReference reference12 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
            HashMap<String, Object> map12 = new HashMap<>();
            map12.put("click","0");
            map12.put("impression", "0");
            map12.put("download","0");


            // Each task node is written separately with updateChildren, so only these three
            // counters are set and any other children of that task node stay as they are.
            reference3.updateChildren(map3);
            reference4.updateChildren(map4);
            reference5.updateChildren(map5);
            reference6.updateChildren(map6);
            reference7.updateChildren(map7);
            reference8.updateChildren(map8);
            reference9.updateChildren(map9);
            reference10.updateChildren(map10);
            reference11.updateChildren(map11);
            reference12.updateChildren(map12);



            reference2.updateChildren(map2);
            // The profile map goes through updateChildren on users/myReferCode, which merges into
            // that node. The completedtaskinfo children queued just above are therefore kept.
            reference.updateChildren(map);


            // Home receives the trimmed referrer code as referid and show as 1. finish() removes
            // this screen, so Back from Home does not return here.
            Intent intent = new Intent(GetKycNumber.this, Home.class);
            intent.putExtra("referid", kyc_refer.getText().toString().trim());
            intent.putExtra("show", 1);
            startActivity(intent);
            finish();

        }

        else if(i == 0){
            // Same setup as the referral branch, but with no refercode key and no credit to
            // anyone.
            Calendar calendarForDate = Calendar.getInstance();
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("ddMMyyyy");
            String current_date = currentDateFormat.format(calendarForDate.getTime());
            FirebaseDatabase databases = FirebaseDatabase.getInstance();
            DatabaseReference reference = databases.getReference("users").child(myReferCode);
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", mAuth.getCurrentUser().getDisplayName());
            map.put("email", mAuth.getCurrentUser().getEmail());
            map.put("kycnumber", kyc_number.getText().toString());
            map.put("myrefercode", myReferCode);
            map.put("balance", "0");
            map.put("totalwithdrawn","0");
            map.put("date",current_date);



            DatabaseReference reference2 = databases.getReference("deviceid");
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put(deviceId, mAuth.getCurrentUser().getEmail());

            DatabaseReference reference3 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
            HashMap<String, Object> map3 = new HashMap<>();
            map3.put("click","0");
            map3.put("impression", "0");
            map3.put("download","0");

            DatabaseReference reference4 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
            HashMap<String, Object> map4 = new HashMap<>();
            map4.put("click","0");
            map4.put("impression", "0");
            map4.put("download","0");

            DatabaseReference reference5 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
            HashMap<String, Object> map5 = new HashMap<>();
            map5.put("click","0");
            map5.put("impression", "0");
            map5.put("download","0");

            DatabaseReference reference6 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
            HashMap<String, Object> map6 = new HashMap<>();
            map6.put("click","0");
            map6.put("impression", "0");
            map6.put("download","0");

            DatabaseReference reference7 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
            HashMap<String, Object> map7 = new HashMap<>();
            map7.put("click","0");
            map7.put("impression", "0");
            map7.put("download","0");

            DatabaseReference reference8 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
            HashMap<String, Object> map8 = new HashMap<>();
            map8.put("click","0");
            map8.put("impression", "0");
            map8.put("download","0");

            DatabaseReference reference9 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
            HashMap<String, Object> map9 = new HashMap<>();
            map9.put("click","0");
            map9.put("impression", "0");
            map9.put("download","0");

            DatabaseReference reference10 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
            HashMap<String, Object> map10 = new HashMap<>();
            map10.put("click","0");
            map10.put("impression", "0");
            map10.put("download","0");

            DatabaseReference reference11 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
            HashMap<String, Object> map11 = new HashMap<>();
            map11.put("click","0");
            map11.put("impression", "0");
            map11.put("download","0");

            DatabaseReference reference12 = databases.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
            HashMap<String, Object> map12 = new HashMap<>();
            map12.put("click","0");
            map12.put("impression", "0");
            map12.put("download","0");


            reference3.updateChildren(map3);
            reference4.updateChildren(map4);
            reference5.updateChildren(map5);
            reference6.updateChildren(map6);
            reference7.updateChildren(map7);
            reference8.updateChildren(map8);
            reference9.updateChildren(map9);
            reference10.updateChildren(map10);
            reference11.updateChildren(map11);
            reference12.updateChildren(map12);



            reference2.updateChildren(map2);
            reference.updateChildren(map);

            Intent intent = new Intent(GetKycNumber.this, Home.class);
            // With no referrer, Home receives an empty referid alongside show = 1.
            intent.putExtra("referid", "");
            intent.putExtra("show", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Click handler with a View parameter, as layout XML onClick attributes require. It defers to
     * the default back behaviour.
     */
    public void onClickBackItem(View v){
        onBackPressed();
    }

    // For checking internet connectivity
    private boolean isNetworkAvailable() {
        // Returns true only when there is an active network and it reports itself connected. If no
        // network is active, getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads the adunits node once for the interstitial and banner ids. The interstitial is shown
     * as soon as it loads. The banner is added to the adView container and loaded. A missing id
     * makes getValue() null and throws inside the callback.
     */
    private void LoadInterstitialAd() {
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                InterstitialId = snapshot.child("interstitial").getValue().toString();
                bannerId = snapshot.child("banner").getValue().toString();


                mInterstitialAd = new InterstitialAd(GetKycNumber.this, InterstitialId);
                InterstitialAdListener interstitialAdListener = new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        // The ad can finish loading after the user has left, so it is shown only
                        // while the activity is not finishing.
                        if (!isFinishing()) {
                            mInterstitialAd.show();
                        }
                    }
                };
                mInterstitialAd.loadAd(
                        mInterstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());



                mAdView = new AdView(GetKycNumber.this, bannerId, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(mAdView);
                mAdView.loadAd(mAdView.buildLoadAdConfig().build());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(GetKycNumber.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Either ad may still be null if the adunits read never returned or failed, so each is
        // destroyed only when present.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        super.onDestroy();
    }



}
