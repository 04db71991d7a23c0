/*
 * Activity that sign-in and sign-up lead to; the tests also host dialogs on it.
 */
package com.lantevan.hashtags2.activities;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
