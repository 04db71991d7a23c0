/*
 * Static helpers called from activities: a connectivity check, yellow-text snackbars, an Instagram
 * profile opener with a browser fallback, one reusable dialog whose confirm button acts on an int
 * code, random strings and an installed-package check. Both snackbar methods share one static
 * Snackbar field. Dialog code 4 writes the preference key that SharedPreferenceDetails reads into
 * SingleTon.isFirstTimeOpen.
 */
package com.lantevan.hashtags2.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantevan.hashtags2.R;
import com.google.android.material.snackbar.Snackbar;

import java.security.SecureRandom;
import java.util.Random;

public class CommonMethod
{
    /**
     * 62 characters, digits then upper and lower case letters, each equally likely to be picked in
     * randomString.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    static SecureRandom rnd = new SecureRandom();

    /**
     * True only when the connectivity service exists and the active network is CONNECTED. With no
     * active network, getActiveNetworkInfo returns null and the result is false, as it is for a
     * network still connecting.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static void snackBarWithAction(final Activity activity,String msg)
    {
        // The listener cannot use a local that is still being assigned in this chained call, so it
        // reads the static field and dismisses whatever snackbar that field holds when OK is
        // tapped.
        snackbar=Snackbar.make(activity.findViewById(android.R.id.content),msg,Snackbar.LENGTH_LONG)
                .setAction("OK ", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        // Snackbar.make has no text colour parameter, so the message TextView is found inside the
        // snackbar's own view and recoloured.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    private static Snackbar snackbar;
    public static void simpleSnackBar(Activity activity,String msg)
    {
        snackbar=Snackbar.make(activity.findViewById(android.R.id.content),msg,Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void instagramProfile(Context context, String profileName)
    {
        // The /_u/ form is tried first with the intent pinned to the Instagram app. If that
        // package has no matching activity, the catch opens the plain profile address with no
        // package set, so any viewer, such as a browser, can take it.
        Uri uri = Uri.parse("http://instagram.com/_u/"+profileName);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/"+profileName)));
        }
    }

    /**
     * comingFrom picks the confirm action: 1 opens LIKES_FOR_LIKE, 2 starts the support email, 3
     * opens the Instagram help page, and 4 acknowledges the first-open dialog and hides the
     * decline button. Any other value only dismisses. Texts are set after show, which works
     * because the dialog displays the same inflated view these lookups edit.
     */
    public static void commonDialogBox(final Activity activity,String title,String rateUs,String mainData,final int comingFrom)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.rate_us_dialog, null);
        builder1.setView(alertLayout);
        final AlertDialog alert = builder1.create();

        if (!alert.isShowing()){
            alert.show();
        }
        TextView titleText=alertLayout.findViewById(R.id.title);
        titleText.setText(title);
        TextView mainDataText=alertLayout.findViewById(R.id.mainData);
        mainDataText.setText(mainData);

        TextView rateNow=alertLayout.findViewById(R.id.rateNow);
        rateNow.setText(rateUs);
        TextView noThanks=alertLayout.findViewById(R.id.noThanks);
        if(comingFrom==4)
            noThanks.setVisibility(View.GONE);


        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                switch (comingFrom)
                {
                    case 1:activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SingleTon.LIKES_FOR_LIKE)));break;
                    case 2: sendMail(activity);break;
                    case 3:activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://help.instagram.com/")));break;
                    case 4:
                        // Remember that the first-time dialog has been acknowledged
                        SingleTon.isFirstTimeOpen=false;
                        // This is the same file and key that SharedPreferenceDetails uses, so
                        // getUserDetails loads false on later starts. commit writes before the
                        // click handler returns.
                        SharedPreferences shared=activity.getSharedPreferences("LIKE_FOR_YOU", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=shared.edit();
                        editor.putBoolean("isFirstTimeOpen",SingleTon.isFirstTimeOpen);
                        editor.commit();
                }
            }
        });

        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    private static void sendMail(Activity activity)
    {
        // SENDTO with a mailto URI limits the chooser to email apps. The subject carries userPK,
        // which is 0 when no user details have been loaded.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@company.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Regarding Likes for like,complaint id : "+SingleTon.userPK);
        activity.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    private static int getRandomNumber()
    {
        // nextInt(11) gives 0 to 10, so the result is 10 to 20 inclusive.
        return new Random().nextInt((20-10)+1)+10;
    }
    public static String randomString()
    {
        // Only the length uses java.util.Random. Each character is drawn from AB by the shared
        // SecureRandom, so a length of 15 gives 15 independent picks.
        int len=getRandomNumber();
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // The argument is used as a package name. A package that is not installed throws
            // NameNotFoundException, which maps to false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
