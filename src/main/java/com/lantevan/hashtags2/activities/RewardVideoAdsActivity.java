/*
 * Shows the user a rewarded video and credits them for watching it. onCreate starts loading an
 * AdMob rewarded ad; if it loads it is shown at once, its reward callback credits the user, and
 * closing it ends the activity. If the ad fails to load, Remote Config is fetched for a YouTube
 * video id and a visit link, the video plays, and a 61-second countdown credits the user and then
 * unlocks the close button. Crediting has two steps: the user's Firestore document gets an
 * incremented adPlayed count and a fresh random access token, then that token is posted with the
 * user's key to a coin-update service, whose msg field is shown.
 */
package com.lantevan.hashtags2.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantevan.hashtags2.R;
import com.lantevan.hashtags2.extras.CommonMethod;
import com.lantevan.hashtags2.extras.SingleTon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAdsActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Documents here are keyed by SingleTon.userPK as a string; both the read and the update in
     * updateAdsPlayCountInFirebase use that key.
     */
    private CollectionReference usersCollectionRef = FirebaseFirestore.getInstance().collection("users");
    private RewardedVideoAd mRewardedVideoAd;
    YouTubePlayerView youTubePlayerView;
    Button close;
    TextView timer;
    private KProgressHUD customProgressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Analytics parameters holding only the user key, built in onCreate and attached to both the
     * YouTube-played and the ad-failed events.
     */
    Bundle params;
    /**
     * Kept in a field so the dialog's Resume button and onDestroy can dismiss the same instance
     * that adsClosingDialog created.
     */
    AlertDialog alertDialogForRewardVideo;
    /**
     * Static, so a value read from Remote Config in fetchCache replaces it for every later
     * instance in the same process; the visit button reads it at click time, so it opens whichever
     * value is current then.
     */
    private static String VISIT_URL = "https://visit.example/";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Held so onDestroy can cancel it; otherwise onFinish could still run after the activity is
     * gone and start a Firestore update.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ads);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loadRewardedVideoAd so that the loaded or failed-to-load
        // callback reaches this activity; the progress dialog stays up until one of those paths
        // dismisses it.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        showProgressDialog(getString(R.string.please_wait_while_loading_video));
        loadRewardedVideoAd();

        close = findViewById(R.id.close);
        timer = findViewById(R.id.timer);
        // Close stays disabled and hidden until the YouTube path needs it, and it gets no click
        // listener until the countdown finishes.
        close.setEnabled(false);

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.setVisibility(View.GONE);
        close.setVisibility(View.GONE);


        findViewById(R.id.visit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(VISIT_URL)));
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        params = new Bundle();
        // The user key is read from SingleTon here and again when crediting, so it has to be set
        // before this activity opens.
        params.putLong("userPk", SingleTon.userPK);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are set here so that getString in fetchCache has values to return when a fetch
        // fails or nothing has been activated yet.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

    }

    /**
     * Fallback path, reached only from onRewardedVideoAdFailedToLoad. A cache expiration of 0 asks
     * Remote Config to fetch fresh values instead of reusing cached ones.
     */
    private void fetchCache() {
        System.out.println("fetchCache");
        // cacheExpiration is 0  fetches will always be from Firebase
        long cacheExpiration = 0;
        mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(RewardVideoAdsActivity.this, "Fetch Succeeded",
                                    Toast.LENGTH_SHORT).show();

                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        } else {
                            Toast.makeText(RewardVideoAdsActivity.this, "Fetch Failed",
                                    Toast.LENGTH_SHORT).show();
                        }


                        // Read after the success/failure branch so the video plays on either
                        // outcome; on failure these come from previously activated values or the
                        // defaults set in onCreate.
                        String youtubeVideoId = mFirebaseRemoteConfig.getString("youtube_id");
                        VISIT_URL = mFirebaseRemoteConfig.getString("visit_url");


                        System.out.println("visit_url " + VISIT_URL);

                        playYoutubeVideo(youtubeVideoId);
                    }
                });
    }

    /**
     * Shows the player and the still-disabled close button, then initializes the player. Only once
     * the player reports ready is the loading dialog dismissed, the play logged, the video loaded
     * from position 0 and the countdown started, so the 61 seconds count from readiness, not from
     * this call.
     */
    private void playYoutubeVideo(final String youtubeVideoId) {
        System.out.println("youtubeVideoId " + youtubeVideoId);
        youTubePlayerView.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        dismissCustomDialog();
                        if (mFirebaseAnalytics != null && params != null)
                            mFirebaseAnalytics.logEvent("YoutubeVideoPlayed", params);

                        System.out.println("youTubePlayerView onReady");
                        initializedYouTubePlayer.loadVideo(youtubeVideoId, 0);
                        countDown();
                    }

                    @Override
                    public void onError(int error) {
                        // No countdown starts on a player error, so close stays disabled and the
                        // user can leave only through back and the confirm dialog.
                        System.out.println("youTubePlayerView error");
                        dismissCustomDialog();
                        Toast.makeText(RewardVideoAdsActivity.this, getString(R.string.failed_to_load_ad), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, true);
    }

    /**
     * Counts 61 seconds in one-second ticks. Each tick converts the remaining milliseconds to
     * whole seconds by truncation, e.g. 45,600 ms * 0.001 = 45.6, shown as 45. onFinish credits
     * the user once, then enables close and gives it a listener that ends the activity.
     */
    void countDown() {
        countDownTimer = new CountDownTimer(61000, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished * 0.001F);
                timer.setText("Skip video ads in " + seconds + " sec");

            }

            public void onFinish() {
                updateAdsPlayCountInFirebase();
                timer.setText("Press below button to close");
                close.setEnabled(true);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * The result arrives asynchronously in onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        dismissCustomDialog();
        // The ad is shown as soon as it loads, without another tap from the user.
        mRewardedVideoAd.show();
        System.out.println("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad ends the activity whether or not onRewarded fired, so closing before the
        // reward gives no credit.
        finish();
        System.out.println("onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The only crediting point on the ad path; the YouTube path credits from the countdown's
        // onFinish instead.
        updateAdsPlayCountInFirebase();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    private void showProgressDialog(String message) {
        System.out.println("showProgressDialog");
        // The HUD is created once and reused, with only the label changing per call; it is not
        // cancellable, so the user cannot dismiss it by tapping.
        if (customProgressDialog == null) {
            customProgressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        customProgressDialog.setLabel(message);
        customProgressDialog.show();
    }

    private void dismissCustomDialog() {
        System.out.println("dismissCustomDialog");
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Reads the user's document, then writes adPlayed and a new random accessToken in one update,
     * and only after that write succeeds calls updateCoinWithService with the same token, so the
     * service receives the token just stored. The loading dialog stays up across these steps; each
     * failure branch dismisses it and shows a toast. A missing or empty document stops here
     * without writing.
     */
    private void updateAdsPlayCountInFirebase() {
        showProgressDialog("Please wait while updating coin");
        usersCollectionRef.document(String.valueOf(SingleTon.userPK))
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null && documentSnapshot.exists() && documentSnapshot.getData() != null) {
                            final String accessToken = CommonMethod.randomString();
                            if (documentSnapshot.getData().containsKey("adPlayed")) {
                                long adPlayedCount = documentSnapshot.getLong("adPlayed");
                                // Example: a stored adPlayed of 4 is written back as 5.
                                adPlayedCount = adPlayedCount + 1;
                                Map<String, Object> userObject = new HashMap<>();
                                userObject.put("adPlayed",adPlayedCount);
                                userObject.put("accessToken",accessToken);
                                usersCollectionRef.document(String.valueOf(SingleTon.userPK))
                                        .update(userObject)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            public void onSuccess(Void aVoid) {
                                                updateCoinWithService(accessToken);
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                dismissCustomDialog();
                                                Toast.makeText(RewardVideoAdsActivity.this, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                Map<String, Object> userObject = new HashMap<>();
                                // A document without the field gets adPlayed set to 1, the same
                                // result as incrementing from 0.
                                userObject.put("adPlayed", 1);
                                userObject.put("accessToken",accessToken);
                                usersCollectionRef.document(String.valueOf(SingleTon.userPK))
                                        .update(userObject)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            public void onSuccess(Void aVoid) {
                                                updateCoinWithService(accessToken);
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                dismissCustomDialog();
                                                Toast.makeText(RewardVideoAdsActivity.this, "Something went wrong !!", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                            }
                        } else {
                            dismissCustomDialog();
                            Toast.makeText(RewardVideoAdsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dismissCustomDialog();
                        Toast.makeText(RewardVideoAdsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        System.out.println("onRewardedVideoAdFailedToLoad " + errorCode);
        // Logs the failure and switches to the YouTube fallback; the loading dialog is still
        // showing and is dismissed when the player is ready or reports an error.
        if (mFirebaseAnalytics != null && params != null)
            mFirebaseAnalytics.logEvent("RewardVideoFailed", params);

        fetchCache();
    }

    @Override
    public void onResume() {
        // Resume and pause are forwarded so the rewarded ad follows the activity lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTubePlayerView != null)
            youTubePlayerView.release();

        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(this);

        if (alertDialogForRewardVideo != null && alertDialogForRewardVideo.isShowing())
            alertDialogForRewardVideo.dismiss();

        dismissCustomDialog();
        // Cancelling the timer keeps onFinish from crediting the user or touching views after the
        // activity is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it only opens the confirmation dialog.
        if (youTubePlayerView != null)
            adsClosingDialog();
    }

    /**
     * Close video finishes without crediting; Resume video only dismisses the dialog. Nothing here
     * pauses the countdown, so it keeps running while the dialog is open.
     */
    public void adsClosingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RewardVideoAdsActivity.this);
        builder.setTitle("Close video ?");
        builder.setMessage("You will lose your bonus reward");
        builder.setPositiveButton("Close video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("Resume video", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialogForRewardVideo.dismiss();
            }
        });
        alertDialogForRewardVideo = builder.create();
        alertDialogForRewardVideo.show();
    }

    /**
     * Posts pkId and the access token as form parameters to the coin-update URL from SingleTon. A
     * new request queue is created per call and stopped in both the success and error listeners,
     * so it does no work after this one request. The response is parsed as JSON and its msg field
     * shown; a body that isn't JSON or lacks msg shows a generic error.
     */
    private void updateCoinWithService(final String accessToken) {
        final RequestQueue queue = Volley.newRequestQueue(RewardVideoAdsActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SingleTon.UPDATE_COIN_AFTER_ADS_PLAYED,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("updateCoinWithService Response  " + response);
                        queue.stop();
                        dismissCustomDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(RewardVideoAdsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RewardVideoAdsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        queue.stop();
                        Toast.makeText(RewardVideoAdsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        dismissCustomDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                String pkId = String.valueOf(SingleTon.userPK);
                Map<String, String> params = new HashMap<String, String>();
                params.put("pkId", pkId);
                params.put("accessToken", accessToken);
                return params;
            }
        };

        // The timeout is 50 seconds, and retry rethrows the error, so Volley makes one attempt and
        // passes the first failure to the error listener.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(postRequest);
    }
}
