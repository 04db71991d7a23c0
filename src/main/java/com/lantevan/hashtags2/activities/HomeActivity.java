/*
 * Activity with a static isComingFromLogin flag, which the stored-user-details code resets to
 * false.
 */
package com.lantevan.hashtags2.activities;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
    public static boolean isComingFromLogin;
}
