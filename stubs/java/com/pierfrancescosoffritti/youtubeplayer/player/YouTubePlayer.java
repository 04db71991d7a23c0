// Stand-in for the android-youtube-player player (see YouTubePlayerView): a video id is 11 letters,
// digits, '-' or '_'; any other id reports an error.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private static final int ERROR_INVALID_PARAMETER = 2;
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private final TextView screen;

    YouTubePlayer(TextView screen) {
        this.screen = screen;
    }

    public boolean addListener(AbstractYouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    void ready() {
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    public void loadVideo(String videoId, float startSeconds) {
        // The library leaves this check to YouTube's player.
        if (videoId == null || !videoId.matches("[A-Za-z0-9_-]{11}")) {
            for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
                listener.onError(ERROR_INVALID_PARAMETER);
            }
            return;
        }
        // startSeconds is ignored; the library starts at that offset.
        screen.setText("Playing video " + videoId);
    }
}
