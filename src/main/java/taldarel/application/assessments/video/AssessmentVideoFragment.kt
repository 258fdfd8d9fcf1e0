/*
 * Shows one assessment's technique video. When the activity is created, it asks the view model for
 * the stored video and then either opens the camera recording controls or plays the existing video
 * in a loop. Each assignment to viewState goes through its setter to updateViewState, which sets
 * which camera preview, player and buttons from VideoRecordFragment are shown. A recorded file is
 * read into memory, wrapped as a multipart mp4 part and sent through the view model, and a
 * successful upload returns the screen to Playing. A failed fetch or upload opens an error dialog
 * whose retry runs the same call again.
 */
package taldarel.application.assessments.video

import android.net.Uri
import android.os.Bundle
import android.view.View

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import taldarel.coordinators.DashboardCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.VideoRecordFragment

// Recreated by the system (as on rotation), it takes its view model from the coordinator that opened it
class AssessmentVideoFragment(
    private val viewModel: AssessmentVideoViewModel = DashboardCoordinator.create(AssessmentVideoViewModel::class.java)
): VideoRecordFragment() {
    /**
     * Used when the caller already holds the view model; the arguments bundle is set but stays
     * empty.
     */
    companion object {
        @JvmStatic
        fun newInstance(viewModel: AssessmentVideoViewModel): AssessmentVideoFragment {
            return AssessmentVideoFragment(viewModel).apply {
                arguments = Bundle().apply {}
            }
        }
    }

    /**
     * Every assignment reapplies visibility, even when the new state equals the old one.
     */
    override var viewState: ViewState = ViewState.Loading
        set(value) {
            field = value

            updateViewState()
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setting Loading first hides every control until the fetch callback picks Recording or
        // Playing.
        viewState = ViewState.Loading
        fetchVideo()
    }

    private fun fetchVideo() {
        // Runs when the Retrofit callback arrives, after the view model has stored the fetched
        // video in viewModel.video.
        viewModel.fetchAssessmentVideo { result ->
            if (result.isSuccess) {
                if (!viewModel.video.hasVideo) {
                    viewState = ViewState.Recording
                } else {
                    viewState = ViewState.Playing
                    videoPlayer.apply {
                        // Looping is set on the player handed to the prepared listener, so
                        // playback repeats once it is ready.
                        setOnPreparedListener { player ->
                            player.isLooping = true
                        }

                        setVideoPath(viewModel.video.url)
                        start()
                    }
                }
            } else {
                // If the fragment has no activity, no dialog is shown and no retry happens; the
                // dialog's retry calls fetchVideo again from the start.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) { fetchVideo() } }
            }
        }
    }

    /**
     * Every branch sets all eight views, so the result depends only on the new state and not on
     * the previous one. Only Recording shows the record and camera-direction buttons. Only
     * Reviewing shows delete and upload, and overlayButton is hidden in every state.
     */
    private fun updateViewState() {
        when (viewState) {
            ViewState.Loading -> {
                textureView.visibility = View.INVISIBLE
                videoPlayer.visibility = View.INVISIBLE

                recordButton.visibility = View.INVISIBLE
                cameraDirectionButton.visibility = View.INVISIBLE
                deleteButton.visibility = View.INVISIBLE
                overlayButton.visibility = View.INVISIBLE
                recordNewButton.visibility = View.INVISIBLE

                uploadButton.visibility = View.INVISIBLE
            }
            ViewState.Recording -> {
                textureView.visibility = View.VISIBLE
                videoPlayer.visibility = View.INVISIBLE

                recordButton.visibility = View.VISIBLE
                cameraDirectionButton.visibility = View.VISIBLE
                deleteButton.visibility = View.INVISIBLE
                overlayButton.visibility = View.INVISIBLE
                recordNewButton.visibility = View.INVISIBLE

                uploadButton.visibility = View.INVISIBLE
            }
            ViewState.Playing -> {
                textureView.visibility = View.INVISIBLE
                videoPlayer.visibility = View.VISIBLE

                recordButton.visibility = View.INVISIBLE
                cameraDirectionButton.visibility = View.INVISIBLE
                deleteButton.visibility = View.INVISIBLE
                overlayButton.visibility = View.INVISIBLE
                recordNewButton.visibility = View.VISIBLE

                uploadButton.visibility = View.INVISIBLE
            }
            ViewState.Reviewing -> {
                textureView.visibility = View.INVISIBLE
                videoPlayer.visibility = View.VISIBLE

                recordButton.visibility = View.INVISIBLE
                cameraDirectionButton.visibility = View.INVISIBLE
                deleteButton.visibility = View.VISIBLE
                overlayButton.visibility = View.INVISIBLE
                recordNewButton.visibility = View.INVISIBLE

                uploadButton.visibility = View.VISIBLE
            }
            ViewState.Saving -> {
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

    override fun uploadVideo() {

        // With no recorded file path, the method returns without uploading or changing state.
        val uri = Uri.fromFile(File(nextVideoAbsolutePath ?: return))
        val videoStream = activity!!.contentResolver.openInputStream(uri) ?: return

        // The whole file is read into memory before being sent as the mp4 request body.
        val binary = videoStream.readBytes().toRequestBody("video/mp4".toMediaType())
        // The form field is assessment_technique_video; with sheetId "12" and testId "7", the file
        // name becomes "assessment-12-7.mp4".
        val videoPart =
            MultipartBody.Part.createFormData("assessment_technique_video", "assessment-${viewModel.sheetId}-${viewModel.testId}.mp4", binary)
        upload(videoPart)
    }

    private fun upload(videoPart: MultipartBody.Part) {
        // The spinner is hidden only on success; a failure offers a retry that resends the same
        // part.
        viewModel.uploadAssessmentVideo(videoPart) { result ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                viewState = ViewState.Playing
            } else {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) { upload(videoPart) } }
            }
        }
    }

    override fun toggleOverlayVideo() {} // No video to overlay...
}
