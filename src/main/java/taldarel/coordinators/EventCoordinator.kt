/*
 * Handles navigation for assessments, attachments, forms and workouts inside one FragmentActivity,
 * and also acts as the ViewModelProvider.Factory for the screens it opens. Each public show method
 * stores the chosen item in a field. It then replaces a fragment, shows a dialog, starts an
 * activity or sends a local broadcast. The opened fragments later ask this object for their view
 * model, and create builds it from those stored fields. Some view models receive private show
 * methods as callbacks, so taps inside one screen come back here to open the next. start must run
 * first, and each show call must come before creating the view model that reads its field.
 */
package taldarel.coordinators

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taldarel.ptd.R
import taldarel.application.assessments.detail.AssessmentFragment
import taldarel.application.assessments.detail.AssessmentViewModel
import taldarel.application.assessments.instructions.AssessmentInstructionsFragment
import taldarel.application.assessments.instructions.AssessmentInstructionsViewModel
import taldarel.application.assessments.video.AssessmentVideoFragment
import taldarel.application.assessments.video.AssessmentVideoViewModel
import taldarel.application.attachments.AttachmentsFragment
import taldarel.application.attachments.AttachmentsViewModel
import taldarel.application.coaching.textdocs.TextDocViewerDialogFragment
import taldarel.application.forms.detail.FormFragment
import taldarel.application.forms.detail.FormViewModel
import taldarel.model.AdminForm
import taldarel.model.Assessment
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.model.ScheduleEvent
import taldarel.model.Workout
import taldarel.shared.ui.VideoPlayerActivity
import taldarel.store.UserPreferences

/**
 * Keeps selection state between a navigation call and the view model creation that follows it.
 * Reading any lateinit field in create before its show method has set it throws
 * UninitializedPropertyAccessException.
 */
open class EventCoordinator: Coordinator, ViewModelProvider.Factory {
    /**
     * update swaps this reference, for example after the activity is recreated, so later
     * transactions and intents use the current activity.
     */
    private lateinit var activity: FragmentActivity
    lateinit var prefs: UserPreferences

    /**
     * Starts empty, so an AttachmentsViewModel made before any assessment is shown gets no items;
     * showAssessment replaces it.
     */
    private var attachments: List<Attachment> = listOf()
    private lateinit var selectedAssessment: Assessment
    private lateinit var selectedTestId: String
    private lateinit var selectedSheetId: String
    private lateinit var selectedForm: AdminForm

    override fun start(activity: FragmentActivity) {
        this.activity = activity
        prefs = UserPreferences()
    }

    override fun update(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * Reads selectedForm, so showForm must have been called first.
     */
    fun getFormViewModel(): FormViewModel = create(FormViewModel::class.java)

    // Opens the detail fragment for an assessment
    fun showAssessment(item: Assessment) {
        selectedAssessment = item

        // Prepares assessment attachments for later use
        attachments = item.attachments

        // AssessmentFragment gets no arguments; it is expected to obtain its data through this
        // factory from selectedAssessment. Adding to the back stack lets Back restore the previous
        // screen.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, AssessmentFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Passed to AssessmentViewModel as a callback, so the assessment screen can open this dialog
     * without holding the activity.
     */
    private fun showAssessmentInstructions() {
        val viewModel: AssessmentInstructionsViewModel = create(AssessmentInstructionsViewModel::class.java)
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val modal = AssessmentInstructionsFragment(viewModel)
        modal.show(transaction, "assessmentInstructions")
    }

    private fun showAssessmentAttachments() {
        val viewModel: AttachmentsViewModel = create(AttachmentsViewModel::class.java)
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val modal = AttachmentsFragment(viewModel)
        modal.show(transaction, "assessmentAttachments")
    }

    /**
     * Stores both ids before create, because AssessmentVideoViewModel reads them from these fields
     * rather than from arguments.
     */
    private fun showAttachmentVideo(testId: String, sheetId: String) {
        selectedTestId = testId
        selectedSheetId = sheetId
        val viewModel: AssessmentVideoViewModel = create(AssessmentVideoViewModel::class.java)
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val modal = AssessmentVideoFragment(viewModel)
        modal.show(transaction, "assessmentVideo")
    }

    // Opens the appropriate action for an attachment item
    fun showAttachment(attachment: Attachment) {
        // Any attachment type other than these four is ignored without feedback.
        when(attachment.attachmentType) {
            AttachmentType.Doc -> showTextDoc(attachment)
            AttachmentType.Pdf -> showPdf(attachment)
            AttachmentType.Spreadsheet -> showSpreadsheet(attachment)
            AttachmentType.Video -> showVideo(attachment)
            else -> Unit
        }
    }

    // Opens appropriate system app for items of type PDF
    private fun showPdf(item: Attachment) {
        // Depends on an installed app handling the URL; if none does, startActivity throws
        // ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
        activity.startActivity(intent)
    }

    // Presents the video player activity
    private fun showVideo(item: Attachment) {
        val intent = VideoPlayerActivity.newIntent(activity)
        // The player receives the whole attachment under the "item" extra key.
        intent.putExtra("item", item)
        activity.startActivity(intent)
    }

    // Opens doc viewer modal fragment
    private fun showTextDoc(item: Attachment) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = TextDocViewerDialogFragment(item)
        dialog.show(transaction, "text-doc")
    }

    // Opens appropriate system app for items of type Spreadsheet
    private fun showSpreadsheet(item: Attachment) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url))
        activity.startActivity(intent)
    }

    // Loads selected form details
    fun showForm(item: AdminForm) {
        // FormFragment gets the item directly, but selectedForm is still stored for
        // getFormViewModel and create.
        selectedForm = item
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, FormFragment.newInstance(item))
            .addToBackStack(null)
            .commit()
    }

    // Broadcasts the selected workout together with its schedule event
    fun showWorkout(workout: Workout, event: ScheduleEvent) {
        // Only receivers registered with LocalBroadcastManager for the action "didSelectWorkout"
        // receive this, and delivery stays inside the app process.
        val intent = Intent("didSelectWorkout")
        intent.putExtra("workoutData", workout)
        intent.putExtra("eventData", event)

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    // Gets the view model for the selected assessment
    fun getAssessmentViewModel(): AssessmentViewModel = create(AssessmentViewModel::class.java)
    /**
     * Each read calls create again, so every access returns a new instance. The JvmName keeps this
     * getter from clashing with getAssessmentViewModel on the JVM.
     */
    val assessmentViewModel: AssessmentViewModel @JvmName("assessmentViewModelValue") get() = getAssessmentViewModel()

    /**
     * Matches exact classes only, so a subclass falls through to the exception. Each unchecked
     * cast holds because a branch returns only the class it matched; for example,
     * FormViewModel::class.java yields FormViewModel(selectedForm).
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(modelClass == AssessmentViewModel::class.java) {
            // The three callbacks route the assessment screen's actions back to the private dialog
            // methods above.
            return AssessmentViewModel(
                selectedAssessment,
                ::showAssessmentInstructions,
                ::showAssessmentAttachments,
                ::showAttachmentVideo
            ) as T
        }

        if(modelClass == AssessmentInstructionsViewModel::class.java) {
            return AssessmentInstructionsViewModel(selectedAssessment) as T
        }

        if(modelClass == AttachmentsViewModel::class.java) {
            // Uses the attachment list captured by the last showAssessment call, with callbacks to
            // the same openers that showAttachment uses.
            return AttachmentsViewModel(
                attachments,
                ::showVideo,
                ::showPdf,
                ::showSpreadsheet,
                ::showTextDoc
            ) as T
        }

        if(modelClass == AssessmentVideoViewModel::class.java) {
            return AssessmentVideoViewModel(selectedTestId, selectedSheetId) as T
        }

        if(modelClass == FormViewModel::class.java) {
            return FormViewModel(selectedForm) as T
        }

        throw IllegalArgumentException("No ViewModel registered for $modelClass")
    }
}
