/*
 * Keeps the signed-in account and a few app counters in the private LIKE_FOR_YOU preference file
 * and mirrors them into SingleTon's static fields. setUserDetails writes both places.
 * getUserDetails copies the file into SingleTon and must run before SingleTon fields are read
 * after a restart. clearSharedPreference wipes the file and resets the session fields, and the two
 * update methods each change a single key.
 */
package com.lantevan.hashtags2.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantevan.hashtags2.activities.HomeActivity;
import com.lantevan.hashtags2.models.AccountModel;

public class SharedPreferenceDetails
{
    /**
     * Saved values are found by these key strings, not by the constant names;
     * isNotificationAlreadyAllowed is stored under isNotificationAllowed. Changing any string
     * leaves previously saved values unread.
     */
    private static final String SHARED_PREF_NAME = "LIKE_FOR_YOU";
    private static final String userName="userName";
    private static final String userPassword="userPassword";
    private static final String profilePic="profilePic";
    private static final String fullName="fullName";
    private static final String userPK="userPK";
    private static final String isPrivate="isPrivate";
    private static final String isFirstTimeOpen="isFirstTimeOpen";
    private static final String appOpenCount = "appOpenCount";
    private static final String isNotificationAlreadyAllowed = "isNotificationAllowed";

    public static void setUserDetails(AccountModel tempAccout,Context context,boolean isFirstTime)
    {
        SharedPreferences shared=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=shared.edit();
        editor.putString(userName,tempAccout.getUsername());
        editor.putString(userPassword,tempAccout.getPassword());
        editor.putString(profilePic,tempAccout.getProfilePicUrl());
        editor.putString(fullName,tempAccout.getFullName());
        editor.putLong(userPK,tempAccout.getUserPkId());
        editor.putBoolean(SharedPreferenceDetails.isPrivate,tempAccout.isPrivate());
        editor.putBoolean(isFirstTimeOpen,isFirstTime);
        // The open count and notification flag come from SingleTon rather than from the account,
        // so whatever memory holds is written back. If nothing has loaded them, the stored values
        // are overwritten with 0 and false.
        editor.putInt(appOpenCount, SingleTon.APP_OPEN_COUNT);
        editor.putBoolean(isNotificationAlreadyAllowed, SingleTon.IS_NOTIFICATION_ALLOWED);
        editor.commit();
        // SingleTon is updated only after commit has written the file.
        SingleTon.userName=tempAccout.getUsername();
        SingleTon.userPassword=tempAccout.getPassword();
        SingleTon.userPK=tempAccout.getUserPkId();
        SingleTon.profilePic=tempAccout.getProfilePicUrl();
        SingleTon.fullName=tempAccout.getFullName();
        SingleTon.isPrivate=tempAccout.isPrivate();
        SingleTon.isFirstTimeOpen=isFirstTime;
    }

    public static void getUserDetails(Context context)
    {
        SharedPreferences shared=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Missing keys give defaults: empty strings, userPK 0, open count 0, and isFirstTimeOpen
        // true, so a fresh install counts as a first open.
        SingleTon.userName=shared.getString(userName,"");
        SingleTon.userPassword=shared.getString(userPassword,"");
        SingleTon.userPK=shared.getLong(userPK,0);
        SingleTon.profilePic=shared.getString(profilePic,"");
        SingleTon.fullName=shared.getString(fullName,"");
        SingleTon.isPrivate=shared.getBoolean(isPrivate,false);
        SingleTon.isFirstTimeOpen=shared.getBoolean(isFirstTimeOpen,true);
        SingleTon.APP_OPEN_COUNT = shared.getInt(appOpenCount, 0);
        SingleTon.IS_NOTIFICATION_ALLOWED = shared.getBoolean(isNotificationAlreadyAllowed, false);
    }

    public static void clearSharedPreference(Context context)
    {
        SharedPreferences shared=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // After clear, every read below returns its default, so the session fields become empty,
        // 0, false, and isFirstTimeOpen true. APP_OPEN_COUNT and IS_NOTIFICATION_ALLOWED are
        // removed from the file but keep their in-memory values, so the next setUserDetails or
        // updateAppOpenCount writes them back.
        shared.edit().clear().commit();
        SingleTon.userName=shared.getString(userName,"");
        SingleTon.userPassword=shared.getString(userPassword,"");
        SingleTon.userPK=shared.getLong(userPK,0);
        SingleTon.profilePic=shared.getString(profilePic,"");
        SingleTon.fullName=shared.getString(fullName,"");
        SingleTon.isPrivate=shared.getBoolean(isPrivate,false);
        SingleTon.isFirstTimeOpen=shared.getBoolean(isFirstTimeOpen,true);
        HomeActivity.isComingFromLogin=false;
        SingleTon.NEXT_MAX_ID_FOR_FEEDS=null;

    }

    public static void updateAppOpenCount(Context context) {
        // Increments the in-memory count first, then persists it; a loaded count of 4 is saved as
        // 5.
        SingleTon.APP_OPEN_COUNT += 1;
        SharedPreferences shared = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(appOpenCount, SingleTon.APP_OPEN_COUNT);
        editor.commit();
    }

    public static void updateIsNotificationAlreadyAllowed(Context context) {
        SharedPreferences shared = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Only the file is set to true. SingleTon.IS_NOTIFICATION_ALLOWED keeps its current value
        // until getUserDetails reloads it.
        editor.putBoolean(isNotificationAlreadyAllowed, true);
        editor.commit();
    }
}
