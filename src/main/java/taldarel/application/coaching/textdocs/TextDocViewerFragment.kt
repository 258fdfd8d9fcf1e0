/*
 * Shows one attachment inside the activity's own screen. newInstance puts it in the fragment
 * arguments under "attachment", which the system keeps when it recreates the fragment. Doc
 * attachments render their HTML body. Every other type goes through the embedded viewer, with the
 * overlay shown until a started page finishes and a retry when a load finishes without starting.
 * The action bar shows the attachment's name and an Up arrow that acts as Back.
 */
package taldarel.application.coaching.textdocs

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.taldarel.ptd.R
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.shared.ui.LoadingOverlay

// Shows an attachment: a text document's body, or a PDF through the Google Docs viewer
class TextDocViewerFragment(private var item: Attachment? = null): Fragment()  {

    private lateinit var webview: WebView
    /**
     * The same overlay view that loadPdf also looks up by id.
     */
    private lateinit var loadingSpinner: LoadingOverlay

    companion object {
        @JvmStatic
        fun newInstance(item: Attachment) =
            TextDocViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("attachment", item)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A value from the arguments replaces a constructor value. A fragment built directly with
        // an item but no arguments keeps that item.
        arguments?.let {
            item = it.getParcelable("attachment")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_pdf_viewer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = item?.name

        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without this, onOptionsItemSelected would never receive the android.R.id.home click from
        // the Up arrow.
        setHasOptionsMenu(true)

        webview = requireView().findViewById(R.id.coaching_pdf_webview)
        loadingSpinner = requireView().findViewById(R.id.loadingOverlay)
        // The overlay starts hidden so Doc attachments show none. INVISIBLE keeps its layout
        // space, and loadPdf shows it again.
        loadingSpinner.visibility = View.INVISIBLE
        // A null item also reaches loadPdf, which then does nothing because of its null check.
        if (item?.attachmentType == AttachmentType.Doc) loadDoc() else loadPdf()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up behaves exactly like the Back button.
                activity!!.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadDoc() {
        item?.let {
            // A null body loads as an empty page.
            webview.loadDataWithBaseURL(null, it.body ?: "", "text/html", "utf-8", null)
        }
    }

    private fun loadPdf() {
        item?.let {
            requireView().findViewById<LoadingOverlay>(R.id.loadingOverlay).visibility = View.VISIBLE

            webview.invalidate()

            // Every call, retries included, installs a new client with pageStarted reset to false.
            webview.setWebViewClient(object : WebViewClient() {
                var pageStarted = false
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    pageStarted = true
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The viewer sometimes finishes without starting; retry the load in that case
                    if(pageStarted) {
                        loadingSpinner.visibility = View.GONE
                    } else {
                        // A retry runs the whole function again: the overlay is shown, a new
                        // client is installed and the URL is reloaded.
                        loadPdf()
                    }

                    super.onPageFinished(view, url)
                }
            })

            // Passing true also clears disk files, so the viewer page is fetched fresh.
            webview.clearCache(true);

            webview.settings.supportZoom()
            webview.settings.setJavaScriptEnabled(true)
            // The attachment URL is percent-encoded so its own query characters stay inside the
            // url parameter.
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(it.url)}")
        }
    }
}
