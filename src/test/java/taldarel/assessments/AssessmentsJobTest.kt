/*
 * Drives the client's assessments screens end to end under Robolectric, against the server
 * AppTestSupport starts before each test and stops after it. Most tests begin with openAssessment.
 * It logs in, walks from the dashboard to the list and saves the listed titles into listed. It
 * then opens one item and calls onPageFinished itself, because the shadowed web view loads no
 * page. fromThePage plays the page's side of the bridge by handing JSON events to the app, and the
 * calls the app makes into the page are read back as the last evaluated JavaScript. Results are
 * checked on screen and in the store record for trainer 11 and client 101.
 */
package taldarel.assessments

import android.Manifest
import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import taldarel.App
import taldarel.AppTestSupport
import taldarel.AppTestSupport.fromThePage
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.assessments.detail.AssessmentFragment
import taldarel.application.assessments.instructions.AssessmentInstructionsFragment
import taldarel.application.assessments.list.AssessmentsFragment
import taldarel.application.assessments.video.AssessmentVideoFragment
import taldarel.application.attachments.AttachmentsFragment
import taldarel.application.coaching.textdocs.TextDocViewerDialogFragment
import taldarel.application.dashboard.DashboardFragment
import taldarel.application.main.MainActivity
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.VideoPlayerActivity
import taldarel.shared.ui.VideoRecordFragment.ViewState
import taldarel.store.JWTToken
import taldarel.stubs.ptd.arr
import taldarel.stubs.ptd.obj
import taldarel.stubs.ptd.objs
import taldarel.stubs.ptd.str
import java.io.File

/** Assessments from the dashboard: the list, the record sheet in the web view and its bridge, instructions,
 *  attachments, and technique videos recorded, uploaded and fetched back. */
@RunWith(AndroidJUnit4::class)
class AssessmentsJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * store is read through a getter on each use, so the helpers always see the store of the
     * server running in the current test.
     */
    private val store get() = AppTestSupport.server.store
    /**
     * Picks the stored assessment whose id string equals id. first throws NoSuchElementException
     * when none matches, which fails the test.
     */
    private fun assessment(id: Int) = store.record(11, 101).arr("assessments").objs().first { it.str("id") == "$id" }
    /**
     * Measures the list and lays it out into a 1080 by 5000 pixel box so that view holders get
     * bound. Without a layout, findViewHolderForAdapterPosition returns null and the !! in the
     * helpers below throws.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 5000) }
    /**
     * Reads the text of the given TextView from each row in adapter order. For the assessments
     * list this gives two titles, the newest first.
     */
    private fun RecyclerView.titles(id: Int) = laidOut().let { (0 until adapter!!.itemCount).map { i ->
        findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text.toString() } }
    /**
     * Clicks the row at adapter position i. An i of -1, which indexOf returns for a missing title,
     * gives a null holder and the !! throws.
     */
    private fun RecyclerView.clickAt(i: Int) = laidOut().findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    /**
     * The fragment that currently sits in the main container. Tests poll it to see which screen is
     * up and whether it is resumed.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.mainContainer)
    /**
     * Runs every task queued on the paused main looper, so posted work such as fragment
     * transactions and dialog clicks is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Sends a blocking GET and adds an Authorization header only when auth is not null. The caller
     * reads and closes the body.
     */
    private fun get(url: String, auth: String? = null) = OkHttpClient().newCall(Request.Builder().url(url)
        .apply { auth?.let { header("Authorization", it) } }.build()).execute()

    /**
     * Holds the titles in the order openAssessment found them, so a test can check that order
     * after the record sheet has replaced the list.
     */
    private var listed = listOf<String>()

    /** Dashboard -> Assessments -> the list item named [name] -> its record sheet, the page loaded. */
    private fun openAssessment(name: String): Pair<MainActivity, WebView> {
        val main = loginAsClient()
        // Polls until the dashboard's assessments button is in the view tree, and only then clicks
        // it.
        waitFor("the dashboard") { main.findViewById<Button>(R.id.dashboard_assessments_btn) != null }
        main.findViewById<Button>(R.id.dashboard_assessments_btn).performClick()
        waitFor("the assessments list") { (main.shown() as? AssessmentsFragment)?.isResumed == true }
        val list = main.findViewById<RecyclerView>(R.id.assessments_list_view)
        // The store holds two assessments for this client. Waiting for exactly two items means the
        // fetch has filled the adapter before any titles are read.
        waitFor("the assessments") { list.adapter!!.itemCount == 2 }
        listed = list.titles(R.id.title)
        // Opens the item by its title rather than a fixed position, so the position follows from
        // the order the list shows.
        list.clickAt(listed.indexOf(name))
        waitFor("the record sheet") { (main.shown() as? AssessmentFragment)?.isResumed == true }
        val web = main.findViewById<WebView>(R.id.assessment_webview)
        // The shadowed WebView never finishes loading on its own. Calling the client's
        // onPageFinished with the URL it was asked to load lets the fragment do its page-ready
        // work.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        return main to web
    }

    @Test fun theListShowsTheNewestFirstAndTheRecordSheetIsFilledAndSaved() {
        val (main, web) = openAssessment("Initial fitness assessment")
        // Newest first: the posture screen comes ahead of the initial fitness assessment.
        assertEquals(listOf("Posture screen", "Initial fitness assessment"), listed)

        // The web view loads the assessment's page with the user's token; the stand-in serves it
        val url = "${AppTestSupport.server.baseUrl}user/trainer/11/client/101/assessment/1/page"
        // The expected header is Bearer followed by the token JWTToken holds after login. The web
        // view must send exactly this value.
        val auth = "Bearer " + JWTToken(main).getToken()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(auth, shadowOf(web).lastAdditionalHttpHeaders["Authorization"])
        // Fetches the page with the same token the web view uses. Its text is checked here, and
        // the save URL is cut out of it further down.
        val page = get(url, auth).body!!.string()
        assertTrue(page.contains("Push-ups in one minute") && page.contains("saveRecordSheet"))
        assertEquals(View.VISIBLE, main.findViewById<Button>(R.id.form_save).visibility)
        // The date button starts on the dated string of the first stored record sheet.
        assertEquals(assessment(1).arr("record_sheets").objs()[0].str("dated_string"),
            main.findViewById<Button>(R.id.assessment_date_select).text.toString())

        // The record-sheet picker switches the page to the chosen sheet
        main.findViewById<Button>(R.id.assessment_date_select).performClick()
        // The picker is the latest dialog shown. Clicking list item 1 and then OK chooses the
        // second sheet, id 502.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, 1, 1)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Week 6 re-test", main.findViewById<Button>(R.id.assessment_date_select).text.toString())
        // Choosing a sheet relabels the button and tells the page to show that sheet, by
        // evaluating a call that carries the sheet id.
        assertEquals("PTD.appAPI.changeRecordSheet(502)", shadowOf(web).lastEvaluatedJavascript)

        // Save asks the page to save; the page posts the sheet to the stand-in and answers through the bridge
        val save = main.findViewById<Button>(R.id.form_save)
        save.performClick()
        assertEquals("PTD.appAPI.saveRecordSheet()", shadowOf(web).lastEvaluatedJavascript)
        // The button stays disabled until the page answers, so a second save cannot begin
        // meanwhile.
        assertEquals(false, save.isEnabled)
        // The page's script sets SAVE to the save endpoint prefix, and appending 502 aims the POST
        // at the sheet picked above. The POST does what the page would, storing t1 = 64 and t2 =
        // 22.
        val saveUrl = Regex("var SAVE = \"([^\"]+)\"").find(page)!!.groupValues[1] + "502"
        val answer = OkHttpClient().newCall(Request.Builder().url(saveUrl).header("Authorization", auth)
            .post("""{"values":{"t1":"64","t2":"22"}}""".toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()
        // The greedy regex takes the server answer from its sheets array up to the last ]. That
        // array is passed back as the page's sheetSaved event, which re-enables Save and hides the
        // loading overlay.
        fromThePage(web, """{"event":"sheetSaved","saved":true,"sheets":${Regex("\"sheets\":(\\[.*])").find(answer)!!.groupValues[1]}}""")
        assertEquals(true, save.isEnabled)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.loadingOverlay).visibility)
        // The second stored record sheet is 502, the one posted to, so its t1 now holds 64.
        assertEquals("64", assessment(1).arr("record_sheets").objs()[1].obj("values").str("t1"))

        // A failed save gives the button back too
        save.performClick()
        // A sheetSaved event with saved false also hands the button back, so the user can try
        // again.
        fromThePage(web, """{"event":"sheetSaved","saved":false,"sheets":[]}""")
        assertEquals(true, save.isEnabled)
    }

    @Test fun thePickerOffersTheShownSheetAndTheSaveAnswerIsShown() {
        val (main, web) = openAssessment("Initial fitness assessment")
        val dateSelect = main.findViewById<Button>(R.id.assessment_date_select)
        // Each call taps the date button and returns the picker dialog it opens.
        val picker = { dateSelect.performClick(); ShadowDialog.getLatestDialog() as AlertDialog }
        // Another sheet picked and cancelled; reopened, OK keeps the sheet the picker shows checked
        picker().apply { listView.performItemClick(null, 1, 1); getButton(AlertDialog.BUTTON_NEGATIVE).performClick() }
        // After the cancel, the reopened picker still checks the sheet on screen. OK therefore
        // keeps the first sheet and tells the page to change to 501.
        picker().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(assessment(1).arr("record_sheets").objs()[0].str("dated_string"), dateSelect.text.toString())
        assertEquals("PTD.appAPI.changeRecordSheet(501)", shadowOf(web).lastEvaluatedJavascript)

        // A failed save says so and offers to try again; a save shows the sheets as the page answers them
        picker().apply { listView.performItemClick(null, 1, 1); getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        val save = main.findViewById<Button>(R.id.form_save)
        save.performClick()
        fromThePage(web, """{"event":"sheetSaved","saved":false,"sheets":[]}""")
        val error = ShadowAlertDialog.getLatestAlertDialog()
        // The failed save shows an alert titled with ErrorType.Saving's title. Its positive button
        // retries the save.
        assertEquals(ErrorType.Saving.title, error?.let { shadowOf(it).title })
        error!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(false, save.isEnabled)
        // The retry disables the button again and asks the page to save once more.
        assertEquals("PTD.appAPI.saveRecordSheet()", shadowOf(web).lastEvaluatedJavascript)
        // The answered sheets replace the picker's data. The button then shows sheet 502's new
        // dated string rather than the old label.
        fromThePage(web, """{"event":"sheetSaved","saved":true,"sheets":[{"id":501,"name":"Initial","dated_string":"Initial - 28 Nov"},""" +
            """{"id":502,"name":"Week 6 re-test","dated_string":"Week 6 re-test - 12 Dec"}]}""")
        assertEquals("Week 6 re-test - 12 Dec", dateSelect.text.toString())
    }

    @Test fun theListsFetchFailingAfterTheUserLeftIsLetGo() {
        val main = loginAsClient()
        // AppTestSupport.leaveBeforeTheFetchFails gets the dashboard's assessments button and the
        // list's fragment class. The test then only checks that the dashboard is what is shown.
        AppTestSupport.leaveBeforeTheFetchFails(main, R.id.dashboard_assessments_btn, AssessmentsFragment::class.java)
        assertTrue(main.shown() is DashboardFragment)
    }

    @Test fun instructionsAndAttachmentsOpenFromTheRecordSheet() {
        val (main, _) = openAssessment("Initial fitness assessment")
        main.findViewById<ImageButton>(R.id.assessment_instructions).performClick()
        idle()
        // The instructions open as a fragment tagged assessmentInstructions and show the
        // assessment's stored instructions text.
        val instructions = main.supportFragmentManager.findFragmentByTag("assessmentInstructions") as AssessmentInstructionsFragment
        assertEquals(assessment(1).str("instructions"),
            instructions.requireView().findViewById<TextView>(R.id.assessment_instructions_text).text.toString())
        instructions.dismiss()
        // Idled after the dismiss, so the instructions fragment is gone before the attachments
        // button is tapped.
        idle()

        main.findViewById<ImageButton>(R.id.assessment_attachments).performClick()
        idle()
        val attachments = main.supportFragmentManager.findFragmentByTag("assessmentAttachments") as AttachmentsFragment
        val list = attachments.requireView().findViewById<RecyclerView>(R.id.attachments_list_view)
        // The checks below expect the stored attachments, in list order, to be a PDF, a video and
        // a text.
        val seeded = assessment(1).arr("attachments").objs()
        assertEquals(seeded.map { it.str("name") }, list.titles(R.id.menuItemTitle))
        // Each opens by its type: a PDF in the viewer app, a video in the app's player, a text in the text viewer
        list.clickAt(0)
        // A PDF goes out as an ACTION_VIEW intent whose data is the attachment's URL.
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(Uri.parse(seeded[0].str("url")), it.data)
        }
        list.clickAt(1)
        shadowOf(main).nextStartedActivity.let {
            // A video starts VideoPlayerActivity with the Attachment as the parcelable extra item.
            assertEquals(VideoPlayerActivity::class.java.name, it.component!!.className)
            assertEquals(seeded[1].str("url"), it.getParcelableExtra<taldarel.model.Attachment>("item")!!.url)
        }
        list.clickAt(2)
        idle()
        // A text opens TextDocViewerDialogFragment, tagged text-doc. Its web view is loaded with
        // the attachment's body as data.
        val text = main.supportFragmentManager.findFragmentByTag("text-doc") as TextDocViewerDialogFragment
        assertEquals(seeded[2].str("body"),
            shadowOf(text.requireView().findViewById<WebView>(R.id.coaching_pdf_webview)).lastLoadDataWithBaseURL.data)
    }

    private fun videoFragment(main: MainActivity): AssessmentVideoFragment {
        // Runs pending main-looper work so the video fragment's transaction has run, then finds
        // the fragment by tag. The cast throws if no such fragment was added.
        idle()
        return main.supportFragmentManager.findFragmentByTag("assessmentVideo") as AssessmentVideoFragment
    }

    /**
     * Returns the stored video record for the sheet and test ids, or null when none has been
     * uploaded.
     */
    private fun uploaded(sheet: String, test: String) =
        store.record(11, 101).arr("assessment_videos").objs().firstOrNull { it.str("sheet_id") == sheet && it.str("test_id") == test }

    /** The page's video button for [test] on [sheet] opens the recorder; it shows what the video endpoint holds. */
    private fun openVideo(main: MainActivity, web: WebView, test: String, sheet: String, state: ViewState): AssessmentVideoFragment {
        // The page's recordVideo event, carrying the test and sheet ids, is what makes the app
        // open the video fragment.
        fromThePage(web, """{"event":"recordVideo","testId":"$test","sheetId":"$sheet"}""")
        val fragment = videoFragment(main)
        // Callers pass Playing for a test that already has a stored video and Recording for one
        // without.
        waitFor("the video state $state") { fragment.viewState == state }
        return fragment
    }

    @Test fun theInstructionsAndTheVideoComeBackWhenTheActivityIsRecreated() {
        var (main, web) = openAssessment("Initial fitness assessment")
        main.findViewById<ImageButton>(R.id.assessment_instructions).performClick()
        idle()
        // recreate returns the new activity. Its fragment manager has restored the instructions
        // fragment, which is looked up again there.
        main = AppTestSupport.recreate(main)
        val instructions = main.supportFragmentManager.findFragmentByTag("assessmentInstructions") as AssessmentInstructionsFragment
        assertEquals(assessment(1).str("instructions"),
            instructions.requireView().findViewById<TextView>(R.id.assessment_instructions_text).text.toString())
        instructions.dismiss()
        idle()

        // The old activity's views are no longer the ones shown, so the web view is found again in
        // the new activity.
        web = main.findViewById(R.id.assessment_webview)
        // Sheet 501's test t2 has a stored video, so the fragment opens in Playing.
        openVideo(main, web, "t2", "501", ViewState.Playing)
        main = AppTestSupport.recreate(main)
        val video = videoFragment(main)
        waitFor("the video again") { video.viewState == ViewState.Playing }
        // The restored fragment plays again, with its player pointed at the stored URL for t2.
        assertEquals(uploaded("501", "t2")!!.str("url"), shadowOf(video.videoPlayer).videoPath)
    }

    /** Opens test t4's video screen with a camera, and starts recording. */
    private fun recording(main: MainActivity, web: WebView): AssessmentVideoFragment {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Both permissions are granted before the fragment opens, so the recorder has camera and
        // microphone access.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Registers a camera with id 0 and default characteristics with the shadow camera manager,
        // so the recorder has a camera to open.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // Test t4 on sheet 501 has no stored video, so the fragment opens ready to record.
        val recorder = openVideo(main, web, "t4", "501", ViewState.Recording)
        val texture = SurfaceTexture(0)
        recorder.textureView.setSurfaceTexture(texture)
        // Gives the texture view a surface texture and tells its listener the surface is available
        // at 640 by 480, as a real layout would. The test waits for the preview only after this.
        recorder.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 480)
        // A non-null capture session shows the camera preview is running, so the record button can
        // start recording.
        waitFor("the camera preview") { recorder.captureSession != null }
        recorder.recordButton.performClick()
        waitFor("recording") { recorder.isRecordingVideo }
        return recorder
    }

    @Test fun aTechniqueVideoIsRecordedUploadedAndFetchedBack() {
        val (main, web) = openAssessment("Initial fitness assessment")
        // A test without a video yet: the camera is ready to record
        val recorder = recording(main, web)
        // A second click stops recording and moves the recorder to Reviewing.
        recorder.recordButton.performClick()
        assertEquals(ViewState.Reviewing, recorder.viewState)
        val bytes = "recorded squat".toByteArray()
        // Writes known bytes to the path the recorder will upload, so the stored file can be
        // compared byte for byte below.
        File(recorder.nextVideoAbsolutePath!!).writeBytes(bytes)
        recorder.uploadButton.performClick()
        // Playing shows the upload has finished and the recorder is showing the result.
        waitFor("the upload") { recorder.viewState == ViewState.Playing }

        val stored = uploaded("501", "t4")!!
        // The text after the URL's last slash is the key of the file the server stored.
        val file = store.files[stored.str("url").substringAfterLast('/')]!!
        assertTrue(stored.str("url").endsWith("assessment-501-t4.mp4"))
        assertEquals("video/mp4", file.contentType)
        // Fetching the stored URL with no token returns exactly the bytes that were written.
        assertArrayEquals(bytes, get(stored.str("url")).body!!.bytes())
        recorder.dismiss()

        // Opened again, the video endpoint hands the upload back and it plays
        val again = openVideo(main, web, "t4", "501", ViewState.Playing)
        assertEquals(stored.str("url"), shadowOf(again.videoPlayer).videoPath)
    }

    @Test fun aRecordingCutShortBySwitchingTheCameraOrAPauseRecordsAgain() {
        val (main, web) = openAssessment("Initial fitness assessment")
        val recorder = recording(main, web)

        // Caps the recorder's lifecycle at the given state and commits at once. Going to STARTED
        // and back to RESUMED acts as a pause and resume.
        val lifecycle = { state: Lifecycle.State -> main.supportFragmentManager.beginTransaction().setMaxLifecycle(recorder, state).commitNow() }
        // Tries two ways of cutting a recording short: switching the camera direction, and a pause
        // and resume. After each one the camera reopens without recording, the button reads
        // RECORD, and a click records again.
        listOf({ recorder.cameraDirectionButton.performClick() }, { lifecycle(Lifecycle.State.STARTED); lifecycle(Lifecycle.State.RESUMED) }).forEach { cut ->
            cut()
            waitFor("the camera again") { recorder.captureSession != null }
            assertFalse(recorder.isRecordingVideo)
            assertEquals("RECORD", recorder.recordButton.text.toString())
            recorder.recordButton.performClick()
            waitFor("recording again") { recorder.isRecordingVideo }
            assertEquals(ViewState.Recording, recorder.viewState)
        }
    }
}
