/*
 * Tests the shared dialog, snackbar and random-token helpers of CommonMethod on a LoginActivity
 * host. rateUs opens the rate-us dialog with a given comingFrom value and returns the latest
 * dialog so that its buttons can be clicked. The first-time flag is checked in SingleTon and in
 * the LIKE_FOR_YOU preferences.
 */
package com.lantevan.hashtags2.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantevan.hashtags2.R;
import com.lantevan.hashtags2.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {
    /**
     * JUnit makes a new test object for each test, so every test gets its own freshly built host
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private Dialog rateUs(int comingFrom) {
        CommonMethod.commonDialogBox(activity, "Rate us", "Rate now", "Do you like the app?", comingFrom);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstTimeDialogHidesNoThanksAndRemembersItWasSeen() {
        // With isFirstTimeOpen true and comingFrom 4, the dialog has no No thanks button. Rate now
        // closes it and clears the flag in SingleTon and in stored preferences.
        SingleTon.isFirstTimeOpen = true;
        Dialog dialog = rateUs(4);
        assertEquals(View.GONE, dialog.findViewById(R.id.noThanks).getVisibility());
        dialog.findViewById(R.id.rateNow).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SingleTon.isFirstTimeOpen);
        assertFalse(activity.getSharedPreferences("LIKE_FOR_YOU", Context.MODE_PRIVATE).getBoolean("isFirstTimeOpen", true));
    }

    @Test
    public void rateNowOpensTheStorePageAndNoThanksOnlyCloses() {
        Dialog dialog = rateUs(1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.noThanks).getVisibility());
        dialog.findViewById(R.id.rateNow).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate now opens SingleTon.LIKES_FOR_LIKE through a view intent.
        assertEquals(SingleTon.LIKES_FOR_LIKE, store.getDataString());

        dialog = rateUs(1);
        dialog.findViewById(R.id.noThanks).performClick();
        assertFalse(dialog.isShowing());
        // No thanks only closes the dialog; no intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void snackbarOkActionDismissesIt() {
        CommonMethod.snackBarWithAction(activity, "Saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.snackbar_text));
        activity.findViewById(R.id.snackbar_action).performClick();
        // One second of looper time lets the snackbar's dismissal finish, so its view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void randomTokensHave10To20LettersOrDigits() {
        for (int i = 0; i < 200; i++) {
            String token = CommonMethod.randomString();
            // Two hundred draws check for 10 to 20 characters, letters and digits only; the token
            // is the assert message, so a failing one is shown.
            assertTrue(token, token.matches("[0-9A-Za-z]{10,20}"));
        }
    }
}
