/*
 * Coordinates the coaching section. start shows the coaching menu in the main container, and
 * picking a menu entry swaps in a list screen on the back stack. Attachments open in one of three
 * places: an external viewer through ACTION_VIEW, the video player activity, or an in-app text
 * viewer fragment. The object is also the ViewModel factory: it gives each view model a navigation
 * callback, so view models can change screens without holding the activity. All screen changes use
 * the single activity reference that start or update sets, so one of them must run first.
 */
package taldarel.coordinators

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.taldarel.ptd.R
import taldarel.application.coaching.itemList.CoachingItemListFragment
import taldarel.application.coaching.menu.CoachingMenuFragment
import taldarel.application.coaching.menu.CoachingMenuViewModel
import taldarel.application.coaching.pdfs.PdfsViewModel
import taldarel.application.coaching.spreadsheets.SpreadsheetsViewModel
import taldarel.application.coaching.textdocs.TextDocViewerFragment
import taldarel.application.coaching.textdocs.TextDocsViewModel
import taldarel.application.coaching.videos.VideosViewModel
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.model.CoachingMenuItem
import taldarel.shared.ui.VideoPlayerActivity

object CoachingCoordinator: Coordinator, ViewModelProvider.Factory {

    /**
     * Read by every show method; using it before start or update throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity

    // region View Models

    private var pdfsVM: PdfsViewModel? = null
    private var videosVM: VideosViewModel? = null
    private var spreadsheetsVM: SpreadsheetsViewModel? = null
    private var textDocsVM: TextDocsViewModel? = null

    /**
     * Not cached, unlike the properties below: each read builds a fresh CoachingMenuViewModel
     * through create.
     */
    val coachingMenuViewModel: CoachingMenuViewModel get() = create(CoachingMenuViewModel::class.java)

    /**
     * Created on first read and then reused, so every caller shares one instance and its state for
     * the life of this object.
     */
    val pdfsViewModel: PdfsViewModel get() {
        if (pdfsVM == null) pdfsVM = create(PdfsViewModel::class.java)
        return pdfsVM as PdfsViewModel
    }

    val videosViewModel: VideosViewModel get() {
        if (videosVM == null) videosVM = create(VideosViewModel::class.java)
        return videosVM as VideosViewModel
    }

    val spreadsheetsViewModel: SpreadsheetsViewModel get() {
        if (spreadsheetsVM == null) spreadsheetsVM = create(SpreadsheetsViewModel::class.java)
        return spreadsheetsVM as SpreadsheetsViewModel
    }

    val textDocsViewModel: TextDocsViewModel get() {
        if (textDocsVM == null) textDocsVM = create(TextDocsViewModel::class.java)
        return textDocsVM as TextDocsViewModel
    }

    // endregion

    // region Init

    override fun start(activity: FragmentActivity) {
        this.activity = activity
        showCoachingMenu()
    }

    /**
     * Only replaces the activity reference, for example after recreation, and leaves the fragment
     * stack as it is.
     */
    override fun update(activity: FragmentActivity) {
        this.activity = activity
    }

    // endregion

    private fun didSelectCoachingMenuItem(item: CoachingMenuItem) {
        when(item) {
            CoachingMenuItem.Pdfs -> showPDFs()
            CoachingMenuItem.Spreadsheets -> showSpreadsheets()
            CoachingMenuItem.TextDocs -> showTextDocs()
            CoachingMenuItem.Videos -> showVideos()
        }
    }

    // region Show VC's

    private fun showCoachingMenu() {
        // Not added to the back stack, so the menu is the base screen that back navigation from a
        // list returns to.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, CoachingMenuFragment.newInstance()).commit()
    }

    private fun showVideos() {
        // All list screens use the same fragment, and the menu item tells it which kind to show;
        // addToBackStack lets back return to the menu.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, CoachingItemListFragment.newInstance(CoachingMenuItem.Videos))
            .addToBackStack(null).commit()
    }

    private fun showPDFs() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, CoachingItemListFragment.newInstance(CoachingMenuItem.Pdfs))
            .addToBackStack(null).commit()
    }

    private fun showSpreadsheets() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, CoachingItemListFragment.newInstance(CoachingMenuItem.Spreadsheets))
            .addToBackStack(null).commit()
    }

    private fun showTextDocs() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, CoachingItemListFragment.newInstance(CoachingMenuItem.TextDocs))
            .addToBackStack(null).commit()
    }

    // endregion

    // region Show Attachments

    fun showAttachment(attachment: Attachment) {
        // Attachment types other than these four are silently ignored.
        when(attachment.attachmentType){
            AttachmentType.Pdf -> showPdf(attachment)
            AttachmentType.Video -> showVideo(attachment)
            AttachmentType.Spreadsheet -> showSpreadsheet(attachment)
            AttachmentType.Doc -> showTextDoc(attachment)
            else -> {}
        }
    }

    private fun showPdf(item: Attachment){
        // Hands the URL to whichever app handles ACTION_VIEW; if none does, startActivity throws
        // ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
        activity.startActivity(intent)
    }

    private fun showVideo(item: Attachment){
        val intent = VideoPlayerActivity.newIntent(activity)
        // The whole Attachment travels as the extra "item", so the player activity must read it
        // under that same key.
        intent.putExtra("item",item)
        activity.startActivity(intent)
    }

    private fun showTextDoc(item: Attachment){
        // Shown inside the app, in the same container as the lists, while PDFs and spreadsheets
        // leave the app.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, TextDocViewerFragment(item))
            .addToBackStack(null)
            .commit()
    }

    private fun showSpreadsheet(item: Attachment){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
        activity.startActivity(intent)
    }

    // endregion

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches on exact class. For example, PdfsViewModel::class.java yields a PdfsViewModel
        // wired to showPdf, and any class not listed throws IllegalArgumentException. The
        // unchecked cast holds because each branch builds the class it compared against.
        return when {
            modelClass == CoachingMenuViewModel::class.java ->
                CoachingMenuViewModel(this::didSelectCoachingMenuItem, this::showAttachment)
            modelClass == PdfsViewModel::class.java -> PdfsViewModel(this::showPdf)
            modelClass == VideosViewModel::class.java -> VideosViewModel(this::showVideo)
            modelClass == SpreadsheetsViewModel::class.java -> SpreadsheetsViewModel(this::showSpreadsheet)
            modelClass == TextDocsViewModel::class.java -> TextDocsViewModel(this::showTextDoc)
            else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
        } as T
    }
}
