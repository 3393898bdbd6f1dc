package com.lorrino.incities.ytplayer;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

/**
 * Base for screens with a YouTube player. When the player fails to initialise with an error the
 * user can fix (YouTube app missing, outdated or disabled), the system dialog for it is shown and
 * the player is initialised again once the user returns from it; any other failure is reported
 * in a toast. Subclasses name their player view in getYouTubePlayerProvider.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Log.e("YouTubePlayer", "initialization failed: " + errorReason);
            Toast.makeText(this, getString(R.string.playerError), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry with the same key the subclass used: the server-provided one stored under
            // "YoutubeApi".
            YouTubePlayer.Provider provider = getYouTubePlayerProvider();
            if (provider != null)
                provider.initialize(GlobalUtils.getPreference(this).getString("YoutubeApi", "YOUR_YOUTUBE_API_KEY"), this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
