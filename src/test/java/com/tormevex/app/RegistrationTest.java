/*
 * Submits GetKycNumber with a KYC number and an optional refer code and checks what lands in the
 * database. A valid registration writes the user's record under the user's refer code, ten zeroed
 * task entries, and the email under deviceid/<ANDROID_ID>, and it credits the referrer once. An
 * empty number or an unknown code writes nothing.
 */
package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.tormevex.app.Activity.GetKycNumber;
import com.tormevex.app.Activity.Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegistrationTest extends AppHost {

    private GetKycNumber submit(String kycNumber, String referCode) {
        GetKycNumber screen = open(GetKycNumber.class, null);
        ((EditText) screen.findViewById(R.id.kyc_number)).setText(kycNumber);
        ((EditText) screen.findViewById(R.id.kyc_refercode)).setText(referCode);
        screen.findViewById(R.id.submitBtn).performClick();
        idle();
        return screen;
    }

    @Test
    public void aRightReferCodeRegistersTheUserAndCreditsTheReferrerOnce() {
        // The referrer ABC123 must exist with balance "10"; ZZZ999 in the last test has no record
        // and is rejected.
        write("users/ABC123", "balance", "10");
        submit("9876543210", "ABC123");

        Map<?, ?> user = (Map<?, ?>) read("users/" + code());
        assertEquals("9876543210", user.get("kycnumber"));
        assertEquals("ABC123", user.get("refercode"));
        assertEquals("0", user.get("balance"));
        for (int task = 1; task <= 10; task++) {
            assertEquals("{click=0, download=0, impression=0}", read("users/" + code() + "/completedtaskinfo/task" + task).toString());
        }
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(), read("deviceid/4f2a9c71d3e85b06"));
        // 10 + 50 = 60, so the referrer gains 50.
        assertEquals("60", read("users/ABC123/balance"));
        Map<?, ?> referlist = (Map<?, ?>) read("users/ABC123/referlist");
        assertEquals(1, referlist.size());
        // The entry's key is generated, so the single value is taken from the map rather than
        // looked up by key.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getDisplayName(), ((Map<?, ?>) referlist.values().iterator().next()).get("name"));
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());

        // A later change to the referrer's record must not credit again, so the balance stays 60.
        write("users/ABC123", "name", "Kiran");
        idle();
        assertEquals("60", read("users/ABC123/balance"));
    }

    @Test
    public void aReferCodeTypedWithSpacesCreditsTheReferrer() {
        write("users/ABC123", "balance", "10");
        // Leading and trailing spaces must be dropped before the code is looked up.
        submit("9876543210", " ABC123 ");

        assertEquals("60", read("users/ABC123/balance"));
        assertEquals(1, ((Map<?, ?>) read("users/ABC123/referlist")).size());
    }

    @Test
    public void withoutReferCodeTheUserIsRegisteredAlone() {
        submit("9876543210", "");

        Map<?, ?> user = (Map<?, ?>) read("users/" + code());
        assertEquals("9876543210", user.get("kycnumber"));
        // An empty code writes no refercode key at all, not an empty value.
        assertFalse(user.containsKey("refercode"));
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmptyKycNumberOrAWrongReferCodeWritesNothing() {
        GetKycNumber screen = submit("", "");
        assertEquals("Please enter Paytm KYC number", ((EditText) screen.findViewById(R.id.kyc_number)).getError().toString());
        // users stays null, so validation stops before any write.
        assertNull(read("users"));

        submit("9876543210", "ZZZ999");
        assertEquals("Refer code is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(read("users"));
        // deviceid must also stay empty after a rejected code.
        assertNull(read("deviceid"));
    }
}
