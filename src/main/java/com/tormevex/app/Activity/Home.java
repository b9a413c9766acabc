/*
 * Shows the signed-in user's refer code and balance and routes to the earning screens. The refer
 * code is the last six characters of the Firebase uid. It is computed once in onCreate and serves
 * both as the key of the user's record under users and as the extra handed to the spin and offer
 * screens. Each onResume reads that record once, so the balance is current whenever the screen
 * returns; a missing record sends the user to GetKycNumber instead.
 */
package com.tormevex.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tormevex.app.OfferActivity;
import com.tormevex.app.R;
import com.tormevex.app.SpinActivity;

public class Home extends AppCompatActivity {

    FirebaseAuth mAuth;
    String myReferCode;
    TextView referCodeText, balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mAuth = FirebaseAuth.getInstance();
        // substring(length - 6) keeps the uid's last six characters, so a 28-character uid gives
        // substring(22); a uid shorter than six characters would throw.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        referCodeText = findViewById(R.id.home_refercode);
        balanceText = findViewById(R.id.home_balance);
    }

    @Override
    protected void onResume() {
        // Reading here rather than in onCreate means a balance changed on another screen is shown
        // when the user comes back.
        super.onResume();
        // a user without a record registers first
        FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    startActivity(new Intent(Home.this, GetKycNumber.class));
                    // Finishing keeps Back from returning to a Home that has no record, and the
                    // return skips filling the texts.
                    finish();
                    return;
                }
                referCodeText.setText("Refer code: " + myReferCode);
                balanceText.setText("Balance: " + snapshot.child("balance").getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void onClickSpin(View view) {
        startActivity(new Intent(this, SpinActivity.class).putExtra("referCode", myReferCode));
    }

    public void onClickOffers(View view) {
        startActivity(new Intent(this, OfferActivity.class).putExtra("referCode", myReferCode));
    }

    public void onClickTasks(View view) {
        // The position goes as the String "0", not an int, because TaskView parses it with
        // Integer.parseInt; it selects the first row.
        startActivity(new Intent(this, TaskView.class).putExtra("position", "0"));
    }

    public void onClickDaily(View view) {
        startActivity(new Intent(this, DailyView.class));
    }

    public void onClickRefers(View view) {
        startActivity(new Intent(this, Group.class));
    }
}
