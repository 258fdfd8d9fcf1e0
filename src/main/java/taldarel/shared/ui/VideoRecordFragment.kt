/*
 * Runs a camera preview, records a clip and plays it back for review before the subclass uploads
 * it. onResume starts a handler thread for camera callbacks and opens the camera, either at once
 * or when the texture surface appears. The opened device starts a preview-only session. Recording
 * swaps that session for one that feeds both the preview and the recorder, and stopping ends the
 * recorder and plays the file. closeCamera runs on pause and on camera switch and releases device,
 * session and recorder, while each openCamera builds a fresh recorder.
 */
package taldarel.shared.ui

import android.Manifest
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.VideoView

import androidx.fragment.app.DialogFragment

import com.taldarel.ptd.R

import java.io.File

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Records a video with the camera (Camera2 + MediaRecorder),
 * lets the user review it, and hands it to the subclass to upload.
 */
abstract class VideoRecordFragment : DialogFragment() {

    enum class ViewState { Loading, Recording, Playing, Reviewing, Saving }

    /**
     * Kept by the subclass; the code here only writes it, on record new, stop and upload.
     */
    abstract var viewState: ViewState

    lateinit var textureView: TextureView
    lateinit var videoPlayer: VideoView
    lateinit var overlayPlayer: VideoView
    lateinit var recordButton: Button
    lateinit var cameraDirectionButton: Button
    lateinit var deleteButton: Button
    lateinit var overlayButton: Button
    lateinit var recordNewButton: Button
    lateinit var uploadButton: Button
    lateinit var loadingSpinner: LoadingOverlay

    /**
     * The latest clip's file: set when the recorder is configured, played for review, then deleted
     * and cleared by the delete button.
     */
    var nextVideoAbsolutePath: String? = null
    var captureSession: CameraCaptureSession? = null
    var mediaRecorder: MediaRecorder? = null
    /**
     * When set, the record button stops recording; otherwise it starts. Stopping and closing the
     * camera clear it.
     */
    var isRecordingVideo = false

    private var cameraDevice: CameraDevice? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Used for both the preview buffer and the recorder. It stays 640x480 when the camera reports
     * no fitting 4:3 size.
     */
    private var videoSize = Size(640, 480)
    /**
     * The sensor's rotation in degrees, read when the camera opens and used for the recording's
     * orientation hint.
     */
    private var sensorOrientation = 0
    /**
     * Grows by one on each switch tap. openCamera takes it modulo the camera count, so taps cycle
     * through the cameras.
     */
    private var cameraIndex = 0
    /**
     * Saved at view creation so that stopping or closing can restore the button's look.
     */
    private var recordButtonBackground: Drawable? = null
    /**
     * Thread for camera callbacks, alive from onResume to onPause; backgroundHandler posts to it.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    abstract fun uploadVideo()

    abstract fun toggleOverlayVideo()

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        // Covers the case where onResume found no surface yet. Returning true from
        // onSurfaceTextureDestroyed lets the view release the texture itself.
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = openCamera()
        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    /**
     * Runs on the background thread. An opened device is stored and starts its preview. On
     * disconnect or error the device is closed and forgotten.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            startPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            camera.close()
            cameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            cameraDevice = null
            // The dialog has to be built on the UI thread, so it is posted there. Its retry opens
            // the camera again.
            activity?.runOnUiThread { activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) { openCamera() } } }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_record, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textureView = view.findViewById(R.id.textureView)
        videoPlayer = view.findViewById(R.id.videoPlayer)
        overlayPlayer = view.findViewById(R.id.overlayPlayer)
        recordButton = view.findViewById(R.id.recordButton)
        cameraDirectionButton = view.findViewById(R.id.cameraDirectionButton)
        deleteButton = view.findViewById(R.id.deleteButton)
        overlayButton = view.findViewById(R.id.overlayButton)
        recordNewButton = view.findViewById(R.id.recordNewButton)
        uploadButton = view.findViewById(R.id.uploadButton)
        loadingSpinner = view.findViewById(R.id.loadingOverlay)
        recordButtonBackground = recordButton.background

        // The review player's first prepared listener; playSavedVideo sets it again before each
        // playback.
        videoPlayer.setOnPreparedListener(VideoRecordFragmentOnViewCreatedClosure)

        recordButton.setOnClickListener { if (isRecordingVideo) stopRecordingVideo() else startRecordingVideo() }
        // The current camera closes first, so the next open starts from a released device and
        // recorder.
        cameraDirectionButton.setOnClickListener {
            closeCamera()
            cameraIndex++
            openCamera()
        }
        // Delete removes the file and clears its path before returning to the live preview. Record
        // new keeps the file.
        deleteButton.setOnClickListener {
            videoPlayer.stopPlayback()
            nextVideoAbsolutePath?.let { File(it).delete() }
            nextVideoAbsolutePath = null
            recordNew()
        }
        recordNewButton.setOnClickListener {
            videoPlayer.stopPlayback()
            recordNew()
        }
        overlayButton.setOnClickListener { toggleOverlayVideo() }
        // The saving state and spinner come first, so they show while the subclass's upload runs.
        uploadButton.setOnClickListener {
            viewState = ViewState.Saving
            loadingSpinner.visibility = View.VISIBLE
            uploadVideo()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only once started, so it is stretched to fill the screen here.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        // The thread starts before any open, because the camera and its sessions post callbacks to
        // backgroundHandler.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)

        // If the surface already exists, for example after a pause, the camera opens now;
        // otherwise the listener opens it later.
        if (textureView.isAvailable) {
            openCamera()
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    override fun onPause() {
        // The camera closes while its callback thread still runs. quitSafely then lets already-due
        // messages finish.
        closeCamera()
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns a grant into a rerun of the method annotated with this request
        // code, openCamera.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun recordNew() {
        viewState = ViewState.Recording
        startPreview()
    }

    /**
     * When camera or microphone permission is missing, this asks and returns, and the annotation
     * reruns it on grant. Otherwise it picks a camera by cameraIndex modulo the count (index 3
     * with two cameras gives the second), reads its orientation and a recording size, and opens
     * it.
     */
    @AfterPermissionGranted(REQUEST_VIDEO_PERMISSIONS)
    private fun openCamera() {
        val activity = activity ?: return
        if (!EasyPermissions.hasPermissions(activity, *VIDEO_PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "PTD needs the camera and the microphone to record a video.",
                REQUEST_VIDEO_PERMISSIONS, *VIDEO_PERMISSIONS)
            return
        }

        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val cameraIds = manager.cameraIdList
            if (cameraIds.isEmpty()) {
                ErrorDialog.displayError(activity, ErrorType.Loading) { openCamera() }
                return
            }
            val cameraId = cameraIds[cameraIndex % cameraIds.size]

            val characteristics = manager.getCameraCharacteristics(cameraId)
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            // Takes the first size in the camera's list that is 4:3 by integer math and at most
            // 1080 wide. 1440x1080 is too wide; 1024x768 fits because 768*4/3 = 1024.
            videoSize = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(MediaRecorder::class.java)
                ?.firstOrNull { it.width == it.height * 4 / 3 && it.width <= 1080 } ?: videoSize

            // Any recorder from an earlier open is released before a new one replaces it.
            mediaRecorder?.release()
            mediaRecorder = MediaRecorder()
            manager.openCamera(cameraId, stateCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
            ErrorDialog.displayError(activity, ErrorType.Loading) { openCamera() }
        } catch (e: SecurityException) {
            // A SecurityException is only logged, with no retry dialog.
            Log.e(TAG, e.toString())
        }
    }

    private fun closeCamera() {
        closePreviewSession()
        cameraDevice?.close()
        cameraDevice = null
        mediaRecorder?.release()
        mediaRecorder = null
        // A recording the release cut short is over: the next tap records anew
        isRecordingVideo = false
        recordButton.setText("RECORD")
        recordButton.background = recordButtonBackground
    }

    private fun startPreview() {
        // Returns quietly until both the device and the surface exist.
        val camera = cameraDevice ?: return
        val texture = textureView.surfaceTexture ?: return
        try {
            // Replaces any session with a preview-only one whose buffer matches videoSize. The
            // repeating request starts in onConfigured.
            closePreviewSession()
            texture.setDefaultBufferSize(videoSize.width, videoSize.height)
            val previewSurface = Surface(texture)
            previewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(previewSurface) }

            camera.createCaptureSession(listOf(previewSurface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    captureSession = session
                    updatePreview()
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {}
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Repeats the current builder's request on the session. Both startPreview and
     * startRecordingVideo assign the builder before creating a session, so it exists by the time
     * one is configured.
     */
    fun updatePreview() {
        if (cameraDevice == null) return
        try {
            captureSession?.setRepeatingRequest(previewRequestBuilder!!.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
        }
    }

    private fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    private fun setUpMediaRecorder() {
        // Display rotation as a Surface constant from 0 to 3, turned into degrees below.
        val rotation = requireActivity().windowManager.defaultDisplay.rotation
        // Each take gets a new file in the app's external files directory, named by the current
        // milliseconds.
        nextVideoAbsolutePath = "${requireContext().getExternalFilesDir(null)?.absolutePath}/${System.currentTimeMillis()}.mp4"

        mediaRecorder?.apply {
            // MediaRecorder's state machine needs sources before the output format, then the file,
            // encoders and size, and prepare last. Any other order throws IllegalStateException.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(nextVideoAbsolutePath)
            setVideoEncodingBitRate(10000000)
            setVideoFrameRate(30)
            setVideoSize(videoSize.width, videoSize.height)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // With a 90° sensor: upright gives (90 - 0 + 360) % 360 = 90, rotation 1 gives 0, and
            // rotation 3 gives 180.
            setOrientationHint((sensorOrientation - rotation * 90 + 360) % 360)
            prepare()
        }
    }

    private fun startRecordingVideo() {
        val camera = cameraDevice ?: return
        val texture = textureView.surfaceTexture ?: return
        try {
            closePreviewSession()
            // The recorder is prepared before its surface is read, since MediaRecorder provides
            // the surface only after prepare.
            setUpMediaRecorder()
            texture.setDefaultBufferSize(videoSize.width, videoSize.height)

            val previewSurface = Surface(texture)
            val recorderSurface = mediaRecorder!!.surface
            // The record template feeds both surfaces, so the preview keeps running while frames
            // go to the file.
            previewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                addTarget(previewSurface)
                addTarget(recorderSurface)
            }

            camera.createCaptureSession(listOf(previewSurface, recorderSurface),
                VideoRecordFragmentRecordingSessionClosure(this), backgroundHandler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
        }
    }

    private fun stopRecordingVideo() {
        isRecordingVideo = false
        recordButton.setText("RECORD")
        recordButton.background = recordButtonBackground
        // The session closes before stop() so that no frames reach the recorder while it stops.
        closePreviewSession()
        mediaRecorder?.apply {
            stop()
            // reset returns the recorder to its initial state, so setUpMediaRecorder can configure
            // it again for the next take.
            reset()
        }

        viewState = ViewState.Reviewing
        playSavedVideo()
    }

    private fun playSavedVideo() {
        videoPlayer.setOnPreparedListener(VideoRecordFragmentPlaySavedVideoClosure)
        // Plays the file just written; the path is still set after stopping.
        videoPlayer.setVideoPath(nextVideoAbsolutePath)
        videoPlayer.start()
    }

    companion object {
        private const val TAG = "VideoRecordFragment"
        /**
         * Ties the permission request to the annotation on openCamera.
         */
        private const val REQUEST_VIDEO_PERMISSIONS = 302
        private val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }
}
