/*
 * Opens an admin form's web page in a WebView and saves it through a two-way JavaScript bridge.
 * The form arrives in the arguments set by newInstance. The page loads with a bearer token and
 * stays hidden behind a spinner until it finishes, then shows with the save button. Save runs
 * PTD.appAPI.saveForm() in the page, and the page answers through androidApp.postMessage with
 * JSON. That reply ends in formSaved on the main thread, which goes back on success or shows a
 * retry dialog on failure.
 */
package taldarel.application.forms.detail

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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.taldarel.ptd.R
import taldarel.App
import taldarel.model.AdminForm
import taldarel.model.WebviewFormResponse
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay
import taldarel.store.JWTToken

class FormFragment : Fragment() {

    /**
     * These are set in onActivityCreated; saveForm and formSaved rely on them being ready.
     */
    private lateinit var webview: WebView
    private lateinit var viewModel: FormViewModel
    private lateinit var loadingSpinner: LoadingOverlay

    private lateinit var save: Button

    /**
     * requireArguments and the !! below throw if the fragment was built without arguments holding
     * a "form" entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The selected form travels in the arguments, whichever tab opened it
        viewModel = FormViewModel(requireArguments().getParcelable<AdminForm>("form")!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_form, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.let { appBar -> appBar.title = viewModel.item.name }
        (activity as AppCompatActivity).supportActionBar?.let { appBar -> appBar.setDisplayHomeAsUpEnabled(true) }
        (activity as AppCompatActivity).supportActionBar?.let { appBar -> appBar.show() }
        // Needed for onOptionsItemSelected to receive the Up arrow.
        setHasOptionsMenu(true)

        loadingSpinner = requireView().findViewById<LoadingOverlay>(R.id.loadingOverlay)

        save = requireView().findViewById<Button>(R.id.form_save)
        // Hidden until the page has finished loading, so no save can be sent before then.
        save.visibility = View.GONE
        save.setOnClickListener {
            saveForm()
        }

        // Webview
        val jsObject = JSObject(this)
        val url = viewModel.item.url
        webview = requireView().findViewById<WebView>(R.id.form_webview)
        // The error callbacks only log, and onPageFinished still runs after a failed load, so the
        // page and save button appear either way.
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
                Log.e("PTD http error", errorResponse?.reasonPhrase ?: "")
            }
        }
        // The page's script and the androidApp bridge need JavaScript; DOM storage lets the page
        // keep data in localStorage.
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        // Only JSObject's @JavascriptInterface methods, here postMessage, can be called from the
        // page under this name.
        webview.addJavascriptInterface(jsObject, "androidApp")

        webview.visibility = View.INVISIBLE
        loadingSpinner.visibility = View.VISIBLE

        val token = JWTToken(App.appContext).token
        val authHeader = "Bearer ${token}"

        val customReq = HashMap<String, String>()
        customReq.put("Authorization", authHeader)
        // The extra header goes only with this first request, not with sub-resources or later
        // navigations.
        webview.loadUrl(url, customReq)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveForm() {
        // Save stays disabled until formSaved runs, so repeated taps cannot overlap. The
        // evaluateJavascript result is only logged, because the outcome comes back through
        // postMessage.
        save.isEnabled = false
        loadingSpinner.visibility = View.VISIBLE
        webview.evaluateJavascript("PTD.appAPI.saveForm()", { s ->
            Log.i("Form", s ?: "")
        })
    }

    fun formSaved(saved: Boolean) {
        save.isEnabled = true
        loadingSpinner.visibility = View.INVISIBLE

        if (saved) {
            requireActivity().onBackPressed()
        } else {
            // Retry calls saveForm again, which disables the button and shows the spinner once
            // more.
            ErrorDialog.displayError(requireActivity(), ErrorType.Saving) {
                saveForm()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(item: AdminForm) =
            FormFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("form", item)
                }
            }
    }


    class JSObject(val parent: FormFragment) {

        @JavascriptInterface
        fun postMessage(message: String) {
            Log.i("Form", message)
            // The message must be JSON that Gson maps onto WebviewFormResponse; events other than
            // "formSaved" are only logged.
            val response = Gson().fromJson<WebviewFormResponse>(message, WebviewFormResponse::class.java)

            if (response.event == "formSaved") {
                // The bridge calls in on a background thread
                parent.requireActivity().runOnUiThread {
                    parent.formSaved(response.saved)
                }
            }
        }
    }
}
