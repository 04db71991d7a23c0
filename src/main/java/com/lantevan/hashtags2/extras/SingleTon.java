/*
 * Process-wide static state with no instances: endpoint addresses built from one base, advertising
 * and survey identifiers, and the session fields that SharedPreferenceDetails loads, saves and
 * clears. Non-final fields can be changed from anywhere and last only while the process lives.
 */
package com.lantevan.hashtags2.extras;

import com.lantevan.hashtags2.models.UserFeedsModel;

import dev.niekirk.com.instagram4android.Instagram4Android;

import java.util.ArrayList;

public class SingleTon
{
    /**
     * The endpoints below are concatenated from MAIN_URL when the class loads. PENDING_ORDER_URL,
     * COMPLETED_ORDER_URL and UPDATE_COIN_AFTER_ADS_PLAYED are written out in full and do not
     * follow a change to it.
     */
    private static final String MAIN_URL = "https://backend.example/api";
    public static final String CREATE_ORDER = MAIN_URL+"/order/create";
    public static final String PLACE_ORDER = MAIN_URL+"/order/order-placed";
    public static final String FETCH_ORDER = MAIN_URL+"/order/fetch";
    public static final String FORCE_UPDATE = MAIN_URL+"/config/version-code";
    public static final String FORCE_UPDATE_NEW = MAIN_URL+"/config/version-code-package";
    public static final String DAILY_BONUS = MAIN_URL+"/bonus/daily";
    public static final String AFTER_LIKE_DB_UPDATE = MAIN_URL + "/order/like";
    public static final String AFTER_DISLIKE_DB_UPDATE = MAIN_URL + "/order/dislike";
    public static final String rewardVideoId="YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static final String interestitialAdID="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String APP_ID="YOUR_ADMOB_APP_ID";
    public static long TOTAL_COINS;
    public static Instagram4Android instagram;
    public static String userName,userPassword,profilePic,fullName;
    /**
     * dailyBonusTimeStamp is package-private and set to the time SingleTon is first used in the
     * process, not to a stored value.
     */
    public static long userPK;static long dailyBonusTimeStamp=System.currentTimeMillis();
    public static boolean isPrivate,isFirstTimeOpen;
    public static String DEVICE_ID;
    public static String NEXT_MAX_ID_FOR_FEEDS;
    /**
     * One list instance serves the whole process. clearSharedPreference resets
     * NEXT_MAX_ID_FOR_FEEDS but leaves this list's contents as they are.
     */
    public static ArrayList<UserFeedsModel> userFeedsModelArrayList=new ArrayList<>();
    public static String LIKES_FOR_LIKE="https://play.google.com/store/apps/details?id=com.lantevan.hashtags2";
    public static String FOLLOW_FOR_FOLLOW="https://goo.gl/PGAZ2e";
    public static boolean BLOCKED_STATUS=false;
    public static String PENDING_ORDER_URL = "https://backend.example/api/order/fetch-order";
    public static String COMPLETED_ORDER_URL = "https://backend.example/api/order/fetch-completed-order";
    public static String UPDATE_COIN_AFTER_ADS_PLAYED = "https://backend.example/api/bonus/check-ads-status";
    public static int APP_OPEN_COUNT;
    public static String MY_VOICE_INSTALL_URL = "https://play.google.com/store/apps/details?id=com.yourstory.chatavenue&referrer=utm_source%3Dlike4like%26utm_content%3D";
    public static boolean IS_NOTIFICATION_ALLOWED;
    public static final String CHECK_NOTIFICATION_URL = "https://web.example/checkaccess";
    /**
     * Ends with a question mark, so text appended to it forms the query string.
     */
    public static final String WEB_NOTIFICATION_URL = "https://web.example/allow-notification?";
    public static String POLL_FISH_API_KEY = "YOUR_POLLFISH_API_KEY";
    public static String POLL_FISH_TEST_API_KEY = "YOUR_POLLFISH_TEST_API_KEY";
    public static String FACEBOOK_INTERSTITIAL_AD_ID = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";



}
