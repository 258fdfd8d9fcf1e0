package taldarel.shared.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.taldarel.ptd.R

import taldarel.model.Attachment

/**
 * A full-screen video player activity that shows and hides the system UI (i.e.
 * status bar and navigation/system bar) with user interaction.
 */
class VideoPlayerActivity : AppCompatActivity() {
    private var mVisible: Boolean = false
    private lateinit var item: Attachment
    private val mHideHandler = Handler()
    /**
     * Runs UI_ANIMATION_DELAY ms after hide() has hidden the action bar, so the system bars go
     * away after the action bar has started hiding.
     */
    private val mHidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar

        val view: PlayerView = findViewById<PlayerView>(R.id.video_player_view)
        view.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            // Sticky immersive mode lets a swipe show the bars for a moment without clearing these
            // flags.
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Posted by show() once the system bars are back. The title is set again from the attachment
     * each time.
     */
    private val mShowPart2Runnable = Runnable {
        // Delayed display of UI elements
        supportActionBar?.show()
        supportActionBar?.title = item.name
    }
    private val mHideRunnable = Runnable { hide() }

    private lateinit var player: SimpleExoPlayer
    private lateinit var playerView: PlayerView

    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI.
     */
    private val mDelayHideTouchListener = View.OnTouchListener { _, _ ->
        if (AUTO_HIDE) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS)
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mVisible = true

        // Set up the user interaction to manually show or hide the system UI.
        findViewById<PlayerView>(R.id.video_player_view).setOnClickListener { toggle() }

        // This must be read before the player is built, because its url is the media source and
        // mShowPart2Runnable reads its name.
        item = intent.getParcelableExtra("item")

        val decorView = window?.getDecorView()
        val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView?.setSystemUiVisibility(uiOptions)
        // Each call replaces the whole flag set, so only HIDE_NAVIGATION is in effect until
        // mHidePart2Runnable sets the full set.
        decorView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        // Create the player
        player = SimpleExoPlayer.Builder(this).build()

        playerView = findViewById<PlayerView>(R.id.video_player_view)
        playerView.player = player

        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "PTD"))
        // This is the MediaSource representing the media to be played.

        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.url))

        // Prepare the player with the source.
        player.prepare(videoSource)
        // Playback starts as soon as enough is buffered, with no tap needed.
        player.playWhenReady = true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // This hides the UI 100 ms after start rather than after AUTO_HIDE_DELAY_MILLIS, so the
        // video opens full screen.
        delayedHide(100)
    }

    override fun onStop() {
        super.onStop()
        // Loading and playback stop while the activity is hidden. The player is only released in
        // onDestroy because it stays bound to playerView.
        player.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Playback is stopped before going back so the sound ends at once.
        player.stop()
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun toggle() {
        if (mVisible) {
            hide()
        } else {
            show()
        }
    }

    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        mVisible = false

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable)
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    @SuppressLint("InlinedApi")
    private fun show() {
        // Show the system bar
        val view: PlayerView = findViewById<PlayerView>(R.id.video_player_view)
        view.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        mVisible = true

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable)
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hide() in [delayMillis], canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        // Removing first keeps at most one hide pending, so each call restarts the countdown.
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }

    companion object {
        /**
         * Whether or not the system UI should be auto-hidden after
         * [AUTO_HIDE_DELAY_MILLIS] milliseconds.
         */
        private var AUTO_HIDE = true

        /**
         * If [AUTO_HIDE] is set, the number of milliseconds to wait after
         * user interaction before hiding the system UI.
         */
        private var AUTO_HIDE_DELAY_MILLIS = 3000

        /**
         * Delay between UI widget updates and a change of the status and
         * navigation bar.
         */
        private var UI_ANIMATION_DELAY = 300

        fun newIntent(context: Context) = Intent(context, VideoPlayerActivity::class.java)
    }
}
