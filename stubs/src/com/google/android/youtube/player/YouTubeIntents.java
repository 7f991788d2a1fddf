// Stand-in for the YouTube Android Player API's YouTubeIntents, which is not served: opens the playlist's web page.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {
    private YouTubeIntents() {
    }

    public static Intent createOpenPlaylistIntent(Context context, String playlistId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=" + playlistId));
    }
}
