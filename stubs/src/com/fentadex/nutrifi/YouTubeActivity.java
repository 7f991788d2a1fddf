// Stand-in for the app's YouTube player screen (the "health byte" that FormOneActivity's
// notification opens), which needs the YouTube Android Player API; it is not in this build, so the
// screen hands the app's video playlist to whatever opens it (YouTubeIntents stand-in) and closes.
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;

import com.fentadex.abhilashmudumala.R;
import com.google.android.youtube.player.YouTubeIntents;

public class YouTubeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(YouTubeIntents.createOpenPlaylistIntent(this, getString(R.string.beatDiabetesPlayList_ID)));
        } catch (ActivityNotFoundException e) {
            // Nothing can open the playlist; the screen just closes.
        }
        finish();
    }
}
