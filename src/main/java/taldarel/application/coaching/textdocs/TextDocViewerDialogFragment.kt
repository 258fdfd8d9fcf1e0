/*
 * Picks how to render from the attachment's type. Doc attachments show their HTML body at once.
 * Every other type loads through the embedded viewer URL, and the loading overlay stays up until a
 * load that really started has finished. The attachment lives only in the constructor property, so
 * the default value is what a system-recreated instance would hold. onStart stretches the dialog
 * window over the whole screen.
 */
package taldarel.application.coaching.textdocs

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.taldarel.ptd.R
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.shared.ui.LoadingOverlay

// Full-screen dialog showing an attachment: a text document's body, or a PDF through the Google Docs viewer
class TextDocViewerDialogFragment (private val item: Attachment = Attachment(null, AttachmentType.Doc.type, null, null)) : DialogFragment() {

    private lateinit var webview: WebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdf_dialog_viewer, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built, for the full-screen theme to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).title = item.name

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        // Consumes every menu click without doing anything.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            true
        }

        webview = requireView().findViewById(R.id.coaching_pdf_webview)

        // Any type other than Doc, Pdf included, goes to loadPdf.
        if (item.attachmentType == AttachmentType.Doc) loadDoc() else loadPdf()

    }

    private fun loadDoc() {
        // A null body loads as an empty page. The overlay is hidden at once because local data
        // needs no network wait.
        webview.loadDataWithBaseURL(null, item.body ?: "", "text/html", "utf-8", null)
        requireView().findViewById<LoadingOverlay>(R.id.loadingOverlay).visibility = View.GONE
    }

    private fun loadPdf() {
        val pdfUrl = item.url
        // The PDF address is percent-encoded so its own ? and & characters stay inside the url
        // parameter instead of splitting the viewer's query.
        val url = "https://docs.google.com/gview?embedded=true&url=${Uri.encode(pdfUrl)}"

        webview.invalidate()

        // Each call, retries included, installs a new client with pageStarted reset to false, so
        // every attempt is judged on its own.
        webview.setWebViewClient(object : WebViewClient() {
            var pageStarted = false
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pageStarted = true
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The viewer sometimes finishes without starting; retry the load in that case
                if(pageStarted) {
                    requireView().findViewById<LoadingOverlay>(R.id.loadingOverlay).visibility = View.GONE
                } else {
                    // A retry reloads the viewer URL through a new client.
                    loadPdf()
                }

                super.onPageFinished(view, url)
            }
        })

        // Passing true also clears disk files, so the viewer page is fetched again rather than
        // reused.
        webview.clearCache(true);

        webview.settings.supportZoom()
        // The viewer page renders the document with script, so JavaScript must be on.
        webview.settings.setJavaScriptEnabled(true)
        webview.loadUrl(url)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart. Without this call a dialog window wraps its content
        // instead of filling the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

}
