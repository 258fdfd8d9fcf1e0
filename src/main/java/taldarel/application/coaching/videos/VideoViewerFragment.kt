/*
 * Plays one attachment's video full screen in a dialog, using ExoPlayer and the attachment's url.
 * onCreate sets the style, onActivityCreated builds the player, binds it to the view and starts
 * playback, and onDestroyView releases it. So the player exists only between those two calls.
 */
package taldarel.application.coaching.videos

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.taldarel.ptd.R

import taldarel.model.Attachment

/**
 * The default attachment lets the system recreate the fragment with no arguments; onCreate then
 * dismisses that instance.
 */
class VideoViewerFragment(private val item: Attachment = Attachment(null, null, "", null)) : DialogFragment() {

	private lateinit var playerView: PlayerView
	private lateinit var player: SimpleExoPlayer

	companion object {
		@JvmStatic fun newInstance(item: Attachment): VideoViewerFragment {
			return VideoViewerFragment(item).apply {
				// The bundle stays empty, so the attachment passes only through the constructor
				// and is lost on recreation.
				arguments = Bundle().apply { }
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_video_viewer, container, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
		if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		player = SimpleExoPlayer.Builder(requireContext()).build()
		playerView = requireView().findViewById(R.id.video_player_view)
		playerView.player = player

		val userAgent = Util.getUserAgent(requireContext(), "PTD")
		val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(requireContext(), userAgent)).createMediaSource(Uri.parse(item.url))
		player.prepare(mediaSource)
		player.playWhenReady = true
	}

	/**
	 * Every menu item, including the up button, closes the viewer.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		dismiss()
		return super.onOptionsItemSelected(item)
	}

	override fun onStart() {
		super.onStart()
		// Set here because the dialog's window exists by onStart.
		dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		player.release()
	}

}
