/*
 * Stateless shared listener that sets each MediaPlayer to loop once it reports prepared.
 */
package taldarel.shared.ui

import android.media.MediaPlayer

internal object VideoRecordFragmentOnViewCreatedClosure : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
    }

}
