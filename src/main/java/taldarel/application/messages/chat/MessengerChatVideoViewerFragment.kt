/*
 * Full-screen dialog that plays one video, given as a URI string, through an ExoPlayer progressive
 * media source. The player is built, attached to the view, prepared and set to play in
 * onActivityCreated, once the layout exists. onStart sizes the window, onStop and the toolbar's
 * navigation button stop playback, and onDestroyView releases the player.
 */
package taldarel.application.messages.chat

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.taldarel.ptd.R

/**
 * With every parameter defaulted, Kotlin also emits a no-argument constructor, which the fragment
 * framework needs to recreate the fragment.
 */
class MessengerChatVideoViewerFragment(val video: String = ""): DialogFragment() {

    /**
     * Built in onActivityCreated; onStop and onDestroyView read it, so they rely on that having
     * run.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var playerView: PlayerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_chat_video_viewer, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        player = SimpleExoPlayer.Builder(requireContext()).build()
        playerView = view!!.findViewById(R.id.chatVideoView)
        playerView.player = player

        // The data source factory uses this string as the user agent for its HTTP requests.
        val userAgent = Util.getUserAgent(requireContext(), "PTD")
        player.prepare(ProgressiveMediaSource.Factory(DefaultDataSourceFactory(requireContext(), userAgent))
                .createMediaSource(Uri.parse(video)))

        player.playWhenReady = true

        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            player.stop()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    override fun onStop() {
        super.onStop()
        player.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player.release()
    }
}
