/*
 * Singleton with no state; when a MediaPlayer is prepared, it makes that player repeat playback.
 */
package taldarel.shared.ui

import android.media.MediaPlayer

internal object VideoRecordFragmentPlaySavedVideoClosure : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
    }

}
