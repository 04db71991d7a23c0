// Stand-in for the android-youtube-player listener (see YouTubePlayerView).
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {

    public void onReady() {
    }

    public void onError(int error) {
    }
}
