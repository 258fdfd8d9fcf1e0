package taldarel.workout

import android.Manifest
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import taldarel.AppTestSupport
import taldarel.AppTestSupport.waitFor
import taldarel.application.workout.WorkoutActivity
import taldarel.application.workout.video.WorkoutVideoFragment
import java.io.File

/** D12: record a form video beside the demo (Robolectric's camera stands in for the phone's) and upload it, on a 360 dp phone. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WorkoutVideoJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * A varying byte pattern, so a truncated or shifted upload fails the array comparison.
     */
    private val clip = ByteArray(2048) { (it % 251).toByte() }

    /** Opens the video screen of the exercise in list row [exercise] of Lower Body A, with a camera on the phone. */
    private fun openVideo(exercise: Int): Pair<WorkoutActivity, WorkoutVideoFragment> {
        val w = openWorkout()
        // Permissions and a camera are set up before the video screen opens, so it finds both.
        shadowOf(w.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(w.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        startWorkout(w).row(exercise).findViewById<View>(R.id.exercise_video_btn).performClick()
        return w to w.shown("video")
    }

    /** The form video the stand-in now holds for a library exercise, as bytes. */
    private fun uploaded(exerciseId: Int): ByteArray? {
        val url = AppTestSupport.server.store.record(11, 101).getAsJsonObject("form_videos")[exerciseId.toString()]?.asString ?: return null
        // The file is looked up by the last path part of the stored URL. !! fails if that URL
        // names no stored file.
        return AppTestSupport.server.store.files[url.substringAfterLast("/")]!!.bytes
    }

    /** A button the user can press: at least the 48 dp of a touch target wide, not squeezed out by the hidden ones. */
    private fun assertHasRoom(vararg buttons: View) = buttons.forEach {
        // 48 dp on this xhdpi configuration (density 2) is 96 px.
        assertTrue("${it.resources.getResourceEntryName(it.id)} is ${it.width} px wide", it.width >= 48 * it.resources.displayMetrics.density) }

    @Test fun recordsAFormVideoBesideTheDemoAndUploadsIt() {
        val (_, video) = openVideo(4) // Back Squat, which has a demo video
        // Upload stays hidden until something has been recorded.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), listOf(video.recordButton, video.overlayButton, video.uploadButton).map { it.visibility })
        video.overlayButton.performClick()
        assertEquals(View.VISIBLE, video.overlayPlayer.visibility)
        assertEquals(AppTestSupport.server.baseUrl + "files/ex-back-squat.mp4", shadowOf(video.overlayPlayer).videoPath)

        // the preview gets its surface, the camera opens and records
        val texture = SurfaceTexture(0)
        video.textureView.setSurfaceTexture(texture)
        // The listener is called by hand with a 640x480 size, so the fragment opens the camera for
        // the preview.
        video.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 480)
        waitFor("the camera preview") { video.captureSession != null }
        video.recordButton.performClick()
        waitFor("recording") { video.isRecordingVideo }
        assertEquals("STOP", video.recordButton.text.toString())
        video.recordButton.performClick()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(video.uploadButton, video.recordButton).map { it.visibility })
        // Widths are only meaningful after layout. Before it they may still be 0.
        waitFor("the layout") { !video.requireView().isLayoutRequested }
        assertHasRoom(video.uploadButton, video.deleteButton)

        // The upload reads this file, so it must hold the clip before the click.
        File(video.nextVideoAbsolutePath!!).writeBytes(clip) // Robolectric's recorder writes no file
        video.uploadButton.performClick()
        waitFor("the upload") { uploaded(1) != null }
        assertArrayEquals(clip, uploaded(1))
        waitFor("the uploaded video playing") { video.recordNewButton.visibility == View.VISIBLE && !video.requireView().isLayoutRequested }
        assertHasRoom(video.recordNewButton)
    }
}
