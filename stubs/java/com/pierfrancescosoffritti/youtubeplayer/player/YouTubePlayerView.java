// Stand-in for the android-youtube-player view, which needs YouTube: it shows the id of the video it
// plays in place of the video. Ready is reported on the main thread.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {
    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        addView(screen);
    }

    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        final YouTubePlayer player = new YouTubePlayer(screen);
        // handleNetworkEvents is ignored; the library then reloads the player when the network
        // comes back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initListener.onInitSuccess(player);
                player.ready();
            }
        });
    }

    public void release() {
        screen.setText("");
    }
}
