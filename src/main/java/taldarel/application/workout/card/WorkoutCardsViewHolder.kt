/*
 * Fills one recycled workout card view from a WorkoutCardViewModel and acts as the card's own
 * LifecycleOwner. bind sets the name and parameters, loads the poster with Glide, sets up a
 * looping, aspect-scaled video with tap-to-play, builds the exercise preview list and fills the
 * footer with the last result and set counter. Because views are reused, bind resets or clears
 * every piece of state it may have set for an earlier card. onAppear and onDisappear move the
 * lifecycle out of INITIALIZED; only CREATED and DESTROYED are set here.
 */
package taldarel.application.workout.card

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldarel.ptd.R

import taldarel.application.workout.WorkoutExercisePreviewAdapter
import taldarel.model.Circuit

class WorkoutCardsViewHolder(item: View,
                             val context: Context) : WorkoutCardsBaseViewHolder<WorkoutCardViewModel>(item),
    LifecycleOwner {
    /**
     * The registry's state is changed only by the init block, onAppear and onDisappear, not by
     * view attach or detach.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    lateinit var model: WorkoutCardViewModel

    private var name: TextView = item.findViewById(R.id.workout_exercise_name)
    private var image: ImageView = item.findViewById(R.id.workout_exercise_card_image)
    private var video: VideoView = item.findViewById(R.id.workout_exercise_video)
    private var params: TextView = item.findViewById(R.id.workout_exercise_params)

    private var circuitIcon: ImageView = item.findViewById(R.id.workout_card_circuit_icon)
    private var currentSet: TextView = item.findViewById(R.id.workout_card_current_set)
    private var lastResult: TextView = item.findViewById(R.id.workout_card_footer_last_result)
    private var preview: RecyclerView = item.findViewById(R.id.workout_exercise_preview_list_view)

    var instructions: ImageButton = item.findViewById(R.id.exercise_info_btn)
    var results: ImageButton = item.findViewById(R.id.exercise_results_btn)
    var videoBtn: ImageButton = item.findViewById(R.id.exercise_video_btn)
    var fullscreenVideo: ImageButton = item.findViewById(R.id.workout_fullscreen_video)

    lateinit var adapter : WorkoutExercisePreviewAdapter
    /**
     * Drives the tap toggle and is reset on each bind so a reused holder starts paused.
     */
    private var isVideoPlaying = false

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    fun onAppear() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun onDisappear() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun bind(model: WorkoutCardViewModel) {
        this.model = model

        name.text = model.exercise.name
        params.text = model.exercise.getParameters()

        // Load poster image
        Glide.with(image).load(model.exercise.poster_url).into(image)
        image.visibility = View.VISIBLE

        isVideoPlaying = false

        // Loop the video and scale it to the view's proportions
        video.setOnPreparedListener { mp ->
            mp.isLooping = true

            // Compares aspect ratios, e.g. a 16:9 video (1.778) in a square view (1.0) gives ratio
            // 1.778, so scaleY becomes 0.5625; a ratio below 1 shrinks width instead.
            val videoProportion: Float = mp.videoWidth.toFloat() / mp.videoHeight.toFloat()
            val screenProportion: Float = video.width.toFloat() / video.height.toFloat()
            val ratio: Float = videoProportion / screenProportion
            if (ratio >= 1.0f) {
                video.scaleY = 1.0f / ratio
            } else {
                video.scaleX = ratio
            }
        }

        if (model.exercise.video_url.isNotEmpty()) {
            // From API 26 the video plays without requesting audio focus; older versions instead
            // request transient focus that lets other audio duck.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                video.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            } else {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            }

            // Add video to the video view
            video.setVideoPath(model.exercise.video_url)
            // Keeps the loaded video stopped until the user taps it.
            video.pause()

            // Set touch to play / pause
            video.setOnTouchListener { _, event ->
                when (event.action) {
                    // Only the finger-up event toggles playback, while returning true consumes
                    // every touch event on the video.
                    MotionEvent.ACTION_UP -> {
                        if (isVideoPlaying) {
                            isVideoPlaying = false
                            video.pause()
                        }
                        else {
                            // Hides the poster so the video shows once playback starts.
                            image.visibility = View.INVISIBLE
                            video.start()
                            isVideoPlaying = true
                        }
                    }
                }

                true
            }

            fullscreenVideo.visibility = View.VISIBLE
        } else {
            // Clears any listener left by an earlier card so a card without video ignores taps.
            video.setOnTouchListener(null)
            fullscreenVideo.visibility = View.GONE
        }

        // Exercise Previews
        adapter = WorkoutExercisePreviewAdapter(model.exerciseViewModel, false, model.id)
        preview.layoutManager = LinearLayoutManager(context)
        preview.adapter = adapter
        // Adds the divider only once, since repeated binds of a reused holder would otherwise
        // stack dividers.
        if (preview.itemDecorationCount == 0) {
            preview.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        }
        adapter.notifyDataSetChanged()


        // Footer
        lastResult.text = ""
        var lastRecord = model.exerciseViewModel.lastResult.value
        if (lastRecord != null) {
            var columns = model.exerciseViewModel.exercise.exResults?.columnsSorted
            if (columns != null) {
                lastResult.text = String.format("Last: %s - %s", lastRecord.date, lastRecord.values(columns))
            }
        }

        // For example, set 2 of 4 reads "SET 2 OF 4".
        currentSet.text = String.format("SET %s OF %s", model.exercise.getSetNumber().toString(), model.exercise.getTotalSets().toString())

        // The circuit icon shows for any circuit value other than Circuit.None.
        if (model.exercise.circuit == Circuit.None) {
            circuitIcon.visibility = View.GONE
        }
        else {
            circuitIcon.visibility = View.VISIBLE
        }
    }


}
