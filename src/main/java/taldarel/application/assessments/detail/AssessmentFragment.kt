/*
 * Shows one assessment in a WebView and bridges the page to native controls: a sheet picker,
 * instruction and attachment buttons, and a Save button. All data comes from the shared assessment
 * view model, whose item supplies the title, the page URL and the record sheets. Native actions
 * are sent into the page as JavaScript calls on PTD.appAPI. The page answers through postMessage
 * on the "androidApp" bridge, which parses JSON and routes save results to formSaved and video
 * requests to recordVideo. The Save button and the spinner bracket each round trip: the button is
 * disabled when tapped and enabled again when the page reports the result.
 */
package taldarel.application.assessments.detail

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.taldarel.ptd.R
import taldarel.App
import taldarel.coordinators.DashboardCoordinator
import taldarel.model.RecordSheet
import taldarel.model.WebviewAssessmentResponse
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay
import taldarel.store.JWTToken

class AssessmentFragment : Fragment() {

    private lateinit var webview: WebView
    private lateinit var viewModel: AssessmentViewModel
    private lateinit var loadingSpinner: LoadingOverlay

    private lateinit var dateSelect: Button
    private lateinit var instructions: ImageButton
    private lateinit var attachments: ImageButton
    private lateinit var save: Button

    /**
     * Index into sheets of the sheet shown now; it must stay within range, because
     * setSelectedSheet and formSaved index the list with it directly.
     */
    private var selectedSheet: Int = 0
    /**
     * Pending choice while the picker dialog is open, so that Cancel leaves selectedSheet
     * unchanged.
     */
    private var selectedSheetDialogHolder: Int = 0

    /**
     * Read fresh on each use, so it reflects the list that formSaved puts into the view model.
     */
    private val sheets: List<RecordSheet>
        get() {
            return viewModel.item.record_sheets
        }

    /**
     * The button label is the sheet's dated_string, then its name if that is null, then an empty
     * string.
     */
    private fun setSelectedSheet(value: Int) {
        selectedSheet = value

        var sheetName = sheets[value].dated_string
        if (sheetName == null) {
            sheetName = sheets[value].name
        }
        dateSelect.text = sheetName ?: ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment takes no arguments; everything it shows comes from this shared view model.
        viewModel = DashboardCoordinator.assessmentViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assessment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.let { appBar -> appBar.title = viewModel.item.name }
        (activity as AppCompatActivity).supportActionBar?.let { appBar -> appBar.setDisplayHomeAsUpEnabled(true) }
        (activity as AppCompatActivity).supportActionBar?.let { appBar -> appBar.show() }
        setHasOptionsMenu(true)

        loadingSpinner = requireView().findViewById<LoadingOverlay>(R.id.loadingOverlay)
        dateSelect = requireView().findViewById<Button>(R.id.assessment_date_select)
        instructions = requireView().findViewById<ImageButton>(R.id.assessment_instructions)
        attachments = requireView().findViewById<ImageButton>(R.id.assessment_attachments)

        dateSelect.setOnClickListener{ displayDateSelect() }
        instructions.setOnClickListener { viewModel.didSelectInstructions() }
        attachments.setOnClickListener { viewModel.didSelectAttachments() }

        save = requireView().findViewById<Button>(R.id.form_save)
        // Save stays hidden until onPageFinished, so it cannot be tapped before the page that must
        // answer it has loaded.
        save.visibility = View.GONE
        // The listener reads webview only when tapped, by which time the WebView has been assigned
        // further down. The spinner stays up until formSaved hides it.
        save.setOnClickListener {
            save.isEnabled = false
            loadingSpinner.visibility = View.VISIBLE
            webview.evaluateJavascript("PTD.appAPI.saveRecordSheet()", { s ->
                Log.i("Assessment", s)
            })
        }

        // Needs at least one record sheet, since index 0 is read at once.
        this.setSelectedSheet(0)

        // Webview
        val jsObject = JSObject(this)
        val url = viewModel.item.url
        webview = requireView().findViewById<WebView>(R.id.assessment_webview)
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                view.visibility = View.VISIBLE
                loadingSpinner.visibility = View.INVISIBLE
                save.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                Log.e("PTD error", error.toString())
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.e("PTD http error", errorResponse!!.reasonPhrase)
            }
        }
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        // The page reaches JSObject.postMessage as androidApp.postMessage.
        webview.addJavascriptInterface(jsObject, "androidApp")

        webview.visibility = View.INVISIBLE
        loadingSpinner.visibility = View.VISIBLE

        // The JWT is sent as a Bearer Authorization header on this initial page load.
        val token = JWTToken(App.appContext).token
        val authHeader = "Bearer ${token}"

        var customReq = HashMap<String, String>()
        customReq.put("Authorization", authHeader)
        webview.loadUrl(url, customReq)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Handles the up arrow enabled on the action bar above.
                activity!!.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun displayDateSelect() {
        var alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context!!)

        val sheetNames = sheets.map { s -> s.name }.toTypedArray()
        // Each time the dialog opens, the pending choice starts again from the sheet shown now.
        this.selectedSheetDialogHolder = this.selectedSheet
        alertDialogBuilder.setSingleChoiceItems(sheetNames, this.selectedSheet,
            { _, selection ->
                this.selectedSheetDialogHolder = selection
            })
        // The dialog lists each sheet's name, while the button shows dated_string when it is
        // present. On OK the label changes first, then the page is told to switch.
        alertDialogBuilder.setPositiveButton("OK", { _, _ ->
            this.setSelectedSheet(this.selectedSheetDialogHolder)
            updateRecordSheet()
        })
        alertDialogBuilder.setNegativeButton("Cancel", null)

        val dialog: AlertDialog = alertDialogBuilder.create()
        dialog.show()
    }


    private fun updateRecordSheet() {
        // Change the sheet displayed in the webview
        val thisSheet = sheets[this.selectedSheet]
        // The sheet id is placed straight into the script text.
        webview.evaluateJavascript("PTD.appAPI.changeRecordSheet(${thisSheet.id})", {})
    }

    // The page's bridge calls in on the web view's own thread
    fun formSaved(saved: Boolean, sheets: List<RecordSheet>) = requireActivity().runOnUiThread {
        // Runs on every reply, success or failure, so that another save can be made.
        save.isEnabled = true
        loadingSpinner.visibility = View.INVISIBLE

        if (!saved) {
            // The retry action taps Save again, which runs the same save round trip once more.
            ErrorDialog.displayError(requireActivity(), ErrorType.Saving) { save.performClick() }
        } else if (sheets.isNotEmpty()) {
            // The page answers the assessment's sheets as they now stand; the one shown stays selected
            val shownId = this.sheets[selectedSheet].id
            // shownId is read through the property before the list is replaced. An empty reply
            // skips this branch and keeps the old list.
            viewModel.item.record_sheets = sheets
            // For example, the shown id 7 in a new list [3, 7, 9] gives index 1. If 7 is missing,
            // indexOfFirst returns -1, which is raised to 0.
            setSelectedSheet(sheets.indexOfFirst { it.id == shownId }.coerceAtLeast(0))
        }
    }

    fun recordVideo(data: WebviewAssessmentResponse) {
        // The page must send both ids, or the request is dropped. Unlike formSaved, this is not
        // posted to the UI thread.
        if (data.sheetId == null || data.testId == null) return
        viewModel.didSelectVideo(data.testId, data.sheetId)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            AssessmentFragment().apply {
                // The bundle is left empty.
                arguments = Bundle().apply {

                }
            }
    }


    /**
     * Bridge object exposed to page scripts; it holds the fragment so it can pass events on.
     */
    class JSObject(val parent: AssessmentFragment) {

        @JavascriptInterface
        fun postMessage(message: String) {
            Log.i("Assessment", message)
            // The message must be JSON matching WebviewAssessmentResponse.
            var response = Gson().fromJson<WebviewAssessmentResponse>(message, WebviewAssessmentResponse::class.java)

            // A saved value that is null counts as a failure, and null sheets become an empty
            // list. Events other than these two are only logged.
            if (response.event == "sheetSaved") {
                if (response.saved == true) {
                    parent.formSaved(true, response.sheets ?: listOf<RecordSheet>())
                } else {
                    parent.formSaved(false, response.sheets ?: listOf<RecordSheet>())
                }
            } else if (response.event == "recordVideo") {
                parent.recordVideo(response)
            }
        }
    }
}
