/*
 * Lets the user record, review, play back and upload a form video for one workout exercise, on top
 * of a shared recording base fragment. The viewState setter is the one place that decides which of
 * the camera preview, the player and the buttons are visible; the other methods move between
 * states. At start the fragment uses the view model's exercise data to choose between recording
 * and looping playback. An upload either returns the screen to playback or offers a retry.
 */
package taldarel.application.workout.video

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import taldarel.coordinators.WorkoutCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.VideoRecordFragment

class WorkoutVideoFragment: VideoRecordFragment() {
    private lateinit var viewModel: WorkoutVideoViewModel

    /**
     * The initial Recording value is stored without running the setter. The Recording branch reads
     * viewModel, so the setter must not run before onCreate.
     */
    override var viewState: ViewState = ViewState.Recording
        set(value) {
            field = value
            when(field) {
                ViewState.Loading -> {
                    textureView.visibility = View.INVISIBLE
                    videoPlayer.visibility = View.INVISIBLE
                    recordButton.visibility = View.INVISIBLE
                    cameraDirectionButton.visibility = View.INVISIBLE
                    deleteButton.visibility = View.INVISIBLE
                    overlayButton.visibility = View.INVISIBLE
                    recordNewButton.visibility = View.INVISIBLE
                    uploadButton.visibility = View.INVISIBLE
                } ViewState.Recording -> {
                    textureView.visibility = View.VISIBLE
                    videoPlayer.visibility = View.INVISIBLE
                    recordButton.visibility = View.VISIBLE
                    cameraDirectionButton.visibility = View.VISIBLE
                    deleteButton.visibility = View.INVISIBLE
                    // Without an exercise video the overlay button keeps whatever visibility the
                    // previous state gave it; it is not hidden.
                    if(viewModel.exercise.has_video) { overlayButton.visibility = View.VISIBLE }
                    recordNewButton.visibility = View.INVISIBLE
                    uploadButton.visibility = View.INVISIBLE
                } ViewState.Playing -> {
                    textureView.visibility = View.INVISIBLE
                    videoPlayer.visibility = View.VISIBLE
                    recordButton.visibility = View.INVISIBLE
                    cameraDirectionButton.visibility = View.INVISIBLE
                    deleteButton.visibility = View.INVISIBLE
                    overlayButton.visibility = View.INVISIBLE
                    recordNewButton.visibility = View.VISIBLE
                    uploadButton.visibility = View.INVISIBLE
                } ViewState.Reviewing -> {
                    textureView.visibility = View.INVISIBLE
                    videoPlayer.visibility = View.VISIBLE
                    recordButton.visibility = View.INVISIBLE
                    cameraDirectionButton.visibility = View.INVISIBLE
                    deleteButton.visibility = View.VISIBLE
                    overlayButton.visibility = View.INVISIBLE
                    recordNewButton.visibility = View.INVISIBLE
                    uploadButton.visibility = View.VISIBLE
                } ViewState.Saving -> {
                    textureView.visibility = View.INVISIBLE
                    videoPlayer.visibility = View.VISIBLE
                    recordButton.visibility = View.INVISIBLE
                    cameraDirectionButton.visibility = View.INVISIBLE
                    deleteButton.visibility = View.INVISIBLE
                    overlayButton.visibility = View.INVISIBLE
                    recordNewButton.visibility = View.INVISIBLE
                    uploadButton.visibility = View.INVISIBLE
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = WorkoutCoordinator.getWorkoutVideoViewModel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null exResults, a null URL or an empty URL all lead to Recording; any other URL is
        // played on a loop.
        if (viewModel.exercise.exResults?.form_video_url.isNullOrEmpty()) {
            viewState = ViewState.Recording
        } else {
            // The state switches before playback is set up, so the player is already visible when
            // it starts.
            viewState = ViewState.Playing
            videoPlayer.setOnPreparedListener { mp ->
                mp.isLooping = true
            }
            videoPlayer.setVideoPath(viewModel.exercise.exResults?.form_video_url)
            videoPlayer.start()
        }
    }

    override fun toggleOverlayVideo() {
        // Toggles on the overlay's visibility. Hiding uses GONE and stops playback; showing
        // reloads the exercise's reference video from the start with a media controller, and the
        // non-null context assertion throws if the fragment is detached.
        if(overlayPlayer.visibility == VideoView.VISIBLE) {
            overlayPlayer.visibility = VideoView.GONE
            overlayPlayer.stopPlayback()
        } else {
            overlayPlayer.visibility = VideoView.VISIBLE
            overlayPlayer.setVideoPath(viewModel.exercise.video_url)
            overlayPlayer.setMediaController(MediaController(this.context!!))
            overlayPlayer.requestFocus()
            overlayPlayer.start()
        }
    }

    override fun uploadVideo() {
        // Nothing happens when no recording path is set. Otherwise the whole file is read into
        // memory and sent as the multipart field exercise_form_video, named workout-exercise.mp4,
        // with type video/mp4.
        nextVideoAbsolutePath?.apply {
            try {
                val file = FileInputStream(this)
                val requestFile = file.readBytes().toRequestBody("video/mp4".toMediaType())
                upload(MultipartBody.Part.createFormData("exercise_form_video", "workout-exercise.mp4", requestFile))
            } catch (e: FileNotFoundException) {
                // Only a missing file is caught here; it is reported with a long toast.
                Toast.makeText(this@WorkoutVideoFragment.context, "Error: file not found.", Toast.LENGTH_LONG).show()
            }
        }
    }

    internal fun upload(filePart: MultipartBody.Part) {
        // On success the spinner is hidden and the state becomes Playing. On failure the error
        // dialog's action calls upload again with the same part, and nothing is shown if the
        // fragment has no activity.
        viewModel.uploadWorkoutExerciseVideo(filePart) { data ->
            Log.i("video result", data.toString())
            if (data.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE; viewState = ViewState.Playing
            } else {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) { upload(filePart) } }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = WorkoutVideoFragment().apply { arguments = Bundle() }
    }
}
