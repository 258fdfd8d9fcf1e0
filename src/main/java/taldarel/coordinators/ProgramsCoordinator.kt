/*
 * Runs the programs screens as a singleton that is also the ViewModel factory, so each view model
 * it builds gets callbacks pointing back at its private navigation methods. Control moves from the
 * programs list to a program detail fragment, then either broadcasts a chosen workout or opens
 * attachment dialogs and viewers. The selected program is kept as JSON in default shared
 * preferences and the attachment list in a field; each must be set before its view model is
 * created. start or update must run before any navigation, since every step uses the activity.
 */
package taldarel.coordinators

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.taldarel.ptd.R
import taldarel.App
import taldarel.application.attachments.AttachmentsFragment
import taldarel.application.attachments.AttachmentsViewModel
import taldarel.application.coaching.textdocs.TextDocViewerDialogFragment
import taldarel.application.programs.detail.ProgramFragment
import taldarel.application.programs.detail.ProgramViewModel
import taldarel.application.programs.list.ProgramsFragment
import taldarel.application.programs.list.ProgramsViewModel
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.model.ProgramListItem
import taldarel.model.Workout
import taldarel.shared.ui.VideoPlayerActivity

object ProgramsCoordinator : Coordinator, ViewModelProvider.Factory {
    /**
     * Set by start and update; any navigation before either call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity

    private var programsVM: ProgramsViewModel? = null

    private val sharedPreferences: SharedPreferences?
        get() = PreferenceManager.getDefaultSharedPreferences(App.appContext)

    val programsViewModel: ProgramsViewModel
        get() {
            // The list view model is built once and cached for the object's lifetime, while
            // programViewModel builds a new instance on every access and reads selectedProgram at
            // that moment.
            if (programsVM == null) {
                programsVM = create(ProgramsViewModel::class.java)
            }
            return programsVM as ProgramsViewModel
        }

    val programViewModel: ProgramViewModel
        get() = create(ProgramViewModel::class.java)

    private const val KEY_SELECTED_PROGRAM = "ptd.programs.selected"
    var selectedProgram: ProgramListItem
        get() {
            val prefs = sharedPreferences
            val programJson = prefs?.getString(KEY_SELECTED_PROGRAM, null)
            // Each read parses the stored JSON again, so callers get a new ProgramListItem rather
            // than the instance given to the setter.
            return Gson().fromJson(programJson, ProgramListItem::class.java)
        }
        set(value) {
            val programJson = Gson().toJson(value)
            // apply writes to disk later but updates the in-memory preferences at once, so a
            // create of ProgramViewModel right after showProgram already reads the new program.
            sharedPreferences?.edit()?.putString(KEY_SELECTED_PROGRAM, programJson)?.apply()
        }

    override fun start(activity: FragmentActivity) {
        this.activity = activity
        showProgramsList()
    }

    override fun update(activity: FragmentActivity) {
        this.activity = activity
    }

    private fun showProgramsList() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, ProgramsFragment.newInstance())
            .commit()
    }

    private fun showProgram(item: ProgramListItem) {
        // Stored before the transaction so the ProgramViewModel this factory builds for the new
        // fragment sees this item.
        selectedProgram = item

        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, ProgramFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun showWorkout(item: Workout) {
        // Hand the selected workout over via a local broadcast.
        Intent("didSelectWorkout").also { intent ->
            intent.putExtra("workoutData", item)
            intent.putExtra("eventData", false)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }
    }

    private var attachments: List<Attachment> = listOf()

    /**
     * create takes only a class, so the list is parked in the field for the AttachmentsViewModel
     * branch to read.
     */
    private fun showAttachments(attachments: List<Attachment>) {
        this.attachments = attachments
        val attachmentsViewModel = create(AttachmentsViewModel::class.java)

        val transaction = activity.supportFragmentManager.beginTransaction()
        // Adding the dialog through a back-stack transaction lets Back dismiss it.
        transaction.addToBackStack(null)

        AttachmentsFragment(attachmentsViewModel).show(transaction, "assessmentAttachments")
    }

    fun showAttachment(attachment: Attachment) {
        // Attachment types not listed fall into the empty branch and open nothing.
        when (attachment.attachmentType) {
            AttachmentType.Pdf -> showPdf(attachment)
            AttachmentType.Video -> showVideo(attachment)
            AttachmentType.Doc -> showTextDoc(attachment)
            AttachmentType.Spreadsheet -> showSpreadsheet(attachment)
            else -> {
            }
        }
    }

    private fun showPdf(item: Attachment) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
        activity.startActivity(intent)
    }

    private fun showVideo(item: Attachment) {
        val intent = VideoPlayerActivity.newIntent(activity).apply {
            putExtra("item", item)
        }
        activity.startActivity(intent)
    }

    private fun showTextDoc(item: Attachment) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)

        TextDocViewerDialogFragment(item).show(transaction, "text-doc")
    }

    private fun showSpreadsheet(item: Attachment) {
        // An implicit intent lets the user pick any available viewer app.
        val url = item.url
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(intent)
    }

    /**
     * Branches match the exact class, so subclasses or unregistered classes throw; the unchecked
     * cast holds because each branch builds exactly the requested class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass == ProgramsViewModel::class.java -> {
                ProgramsViewModel(this::showProgram)
            }
            modelClass == ProgramViewModel::class.java -> {
                // The method references bind this object's private navigation functions, so the
                // view model navigates without holding the activity.
                ProgramViewModel(selectedProgram, this::showWorkout, this::showAttachments)
            }
            modelClass == AttachmentsViewModel::class.java -> {
                AttachmentsViewModel(
                    attachments, this::showVideo, this::showPdf, this::showSpreadsheet, this::showTextDoc
                )
            }
            else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
        } as T
    }
}
