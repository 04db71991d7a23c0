/*
 * Tests the rewarded-video screen against a local AdsBonusServer as its bonus backend. Before each
 * test the server starts on a free port, SingleTon.UPDATE_COIN_AFTER_ADS_PLAYED is pointed at it
 * and a user with 0 coins is seeded; after each test the server stops. The ad stub never fills, so
 * the screen plays its default YouTube video. The bonus comes either when the countdown ends or
 * through onRewarded, and each path is checked in Firestore's adPlayed and accessToken and in the
 * tokens the server credited.
 */
package com.lantevan.hashtags2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lantevan.hashtags2.R;
import com.lantevan.hashtags2.extras.SingleTon;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AdsBonusServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdsActivityTest {
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private AdsBonusServer backend;

    @Before
    public void startBackendAndSeedUser() throws Exception {
        // Port 0 lets the system pick a free port, which port() then reports.
        backend = AdsBonusServer.start(0);
        // The screen posts its coin update to this address, so every bonus request in these tests
        // reaches the local server.
        SingleTon.UPDATE_COIN_AFTER_ADS_PLAYED = "http://127.0.0.1:" + backend.port() + AdsBonusServer.PATH;
        SingleTon.userPK = System.nanoTime();
        Map<String, Object> user = new HashMap<>();
        user.put("coins", 0);
        firestore.collection("users").document(String.valueOf(SingleTon.userPK)).set(user);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private DocumentSnapshot user() {
        return firestore.collection("users").document(String.valueOf(SingleTon.userPK)).get().getResult();
    }

    /** Idles the main thread until the backend's answer is toasted; Volley talks to it on its own threads. */
    private static void awaitToast(String text) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each round so
        // the response callback, delivered there, can post its toast. If the toast never comes,
        // the final assert fails and shows the last toast text.
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private RewardVideoAdsActivity openScreenWithoutAd() {
        RewardVideoAdsActivity activity = Robolectric.buildActivity(RewardVideoAdsActivity.class).setup().get();
        // Idling runs the ad stub's posted no-fill callback before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withoutAnAdTheDefaultVideoEarnsTheBonusAfterTheCountdown() throws Exception {
        RewardVideoAdsActivity activity = openScreenWithoutAd();
        YouTubePlayerView player = activity.findViewById(R.id.youtube_player_view);
        assertEquals("Playing video VIDEO_ID_01", ((TextView) player.getChildAt(0)).getText().toString());
        TextView timer = activity.findViewById(R.id.timer);
        assertTrue(timer.getText().toString().startsWith("Skip video ads in "));

        // Sixty-one seconds of main-looper time run past the countdown, so the screen sends the
        // coin update with no reward from an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitToast("Ad bonus credited");
        // One credited ad gives adPlayed 1, and the accessToken stored on the user is the one
        // token the server credited.
        assertEquals(1L, (long) user().getLong("adPlayed"));
        List<String> credited = backend.creditedTokens(String.valueOf(SingleTon.userPK));
        assertEquals(List.of(user().getData().get("accessToken")), credited);
        assertEquals("Press below button to close", timer.getText().toString());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());

        // Cleared so that awaitToast waits for the second screen's toast instead of matching the
        // first one's text at once.
        ShadowToast.reset();
        // A second screen's onRewarded credits again under a new token: adPlayed reaches 2, the
        // server holds two tokens, and the newest equals the user's stored accessToken.
        openScreenWithoutAd().onRewarded(null);
        awaitToast("Ad bonus credited");
        assertEquals(2L, (long) user().getLong("adPlayed"));
        credited = backend.creditedTokens(String.valueOf(SingleTon.userPK));
        assertEquals(2, credited.size());
        assertEquals(credited.get(1), user().getData().get("accessToken"));
    }

    @Test
    public void aRefusedCoinUpdateIsSentOnceAndEndsWithAnError() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Answers every request with 403 and a two-byte JSON body, counting the requests.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(403, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        refusing.start();
        SingleTon.UPDATE_COIN_AFTER_ADS_PLAYED = "http://127.0.0.1:" + refusing.getAddress().getPort() + AdsBonusServer.PATH;
        try {
            openScreenWithoutAd().onRewarded(null);
            awaitToast("Something went wrong");
            // One request shows the refused update is not retried, and the latest dialog is no
            // longer showing once the error is toasted.
            assertEquals(1, requests.get());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void backAsksBeforeClosingTheVideo() {
        RewardVideoAdsActivity activity = openScreenWithoutAd();
        // Back first asks with a dialog: the negative button keeps the screen open, and the
        // positive one finishes it.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Close video ?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void visitOpensTheConfiguredPage() {
        RewardVideoAdsActivity activity = openScreenWithoutAd();
        activity.findViewById(R.id.visit).performClick();
        // The visit button starts a view intent whose data is the configured page address.
        assertEquals("https://visit.example/offer", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
