/*
 * Tests that SharedPreferenceDetails stores user details, an app-open count and a notification
 * flag, then loads them back into SingleTon fields. Each test zeroes the SingleTon fields before
 * reading again, so a passing assert shows the value came from storage and not from memory.
 */
package com.lantevan.hashtags2.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lantevan.hashtags2.activities.HomeActivity;
import com.lantevan.hashtags2.models.AccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userDetailsAreSavedReadBackAndCleared() {
        // The account's six fields are saved with false as the last argument, and getUserDetails
        // later gives isFirstTimeOpen false.
        SharedPreferenceDetails.setUserDetails(new AccountModel("ann", "pw", "https://pic.example/ann.png", "Ann Lee", 42L, true), context, false);
        SingleTon.userName = null;
        SingleTon.userPK = 0;
        SingleTon.isPrivate = false;
        SingleTon.isFirstTimeOpen = true;
        SharedPreferenceDetails.getUserDetails(context);
        assertEquals("ann", SingleTon.userName);
        assertEquals("pw", SingleTon.userPassword);
        assertEquals("https://pic.example/ann.png", SingleTon.profilePic);
        assertEquals("Ann Lee", SingleTon.fullName);
        assertEquals(42L, SingleTon.userPK);
        assertTrue(SingleTon.isPrivate);
        assertFalse(SingleTon.isFirstTimeOpen);

        HomeActivity.isComingFromLogin = true;
        SharedPreferenceDetails.clearSharedPreference(context);
        SharedPreferenceDetails.getUserDetails(context);
        // After clearing, reading gives an empty user name, key 0, not private and isFirstTimeOpen
        // true, and isComingFromLogin has been set to false.
        assertEquals("", SingleTon.userName);
        assertEquals(0L, SingleTon.userPK);
        assertFalse(SingleTon.isPrivate);
        assertTrue(SingleTon.isFirstTimeOpen);
        assertFalse(HomeActivity.isComingFromLogin);
    }

    @Test
    public void appOpenCountAndNotificationFlagAreKeptAcrossReads() {
        // Reading first loads the stored count, so two updates give 2 from a new preferences
        // store; the notification update stores true.
        SharedPreferenceDetails.getUserDetails(context);
        SharedPreferenceDetails.updateAppOpenCount(context);
        SharedPreferenceDetails.updateAppOpenCount(context);
        SharedPreferenceDetails.updateIsNotificationAlreadyAllowed(context);
        SingleTon.APP_OPEN_COUNT = 0;
        SingleTon.IS_NOTIFICATION_ALLOWED = false;
        SharedPreferenceDetails.getUserDetails(context);
        assertEquals(2, SingleTon.APP_OPEN_COUNT);
        assertTrue(SingleTon.IS_NOTIFICATION_ALLOWED);
    }
}
