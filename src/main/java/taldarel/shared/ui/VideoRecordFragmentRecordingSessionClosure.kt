/*
 * Handles setup of the recording capture session. It stores the session on the fragment and
 * refreshes the preview. Then, on the UI thread, it sets the button to its stop state, marks the
 * fragment as recording and starts the recorder.
 */
package taldarel.shared.ui

import android.hardware.camera2.CameraCaptureSession

import androidx.core.content.ContextCompat

import com.taldarel.ptd.R

class VideoRecordFragmentRecordingSessionClosure internal constructor(private val fragment: VideoRecordFragment) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
        fragment.captureSession = cameraCaptureSession
        fragment.updatePreview()
        fragment.activity?.runOnUiThread(object : Runnable {
            override fun run() {
                fragment.recordButton.setText("STOP")
                fragment.recordButton.background = ContextCompat.getDrawable(fragment.context!!, R.drawable.circle_border_grey)
                fragment.isRecordingVideo = true

                // The recorder starts last. If mediaRecorder is null, nothing starts.
                fragment.mediaRecorder?.start()
            }
        })
    }

    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {}
}
