// Stand-in for the ayeT-Studios publisher SDK (an offerwall service): a plain offerwall where the user
// enters the points an offer paid and confirms them.
package com.ayetstudios.publishersdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class OfferwallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText points = new EditText(this);
        points.setHint("Points the offer paid");
        points.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(view -> {
            AyetSdk.offerPaid(Integer.parseInt(points.getText().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(points);
        layout.addView(confirm);
        setContentView(layout);
    }
}
