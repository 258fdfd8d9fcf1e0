/*
 * Shows the schedule screen in the main container, opens the add-event dialog and builds the view
 * models these screens use, passing its own navigation methods to them as callbacks. start must
 * run first, because both show methods read the lateinit activity. When an event is added, the new
 * view model's callback makes the current schedule fragment reload.
 */
package taldarel.coordinators

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.taldarel.ptd.R
import taldarel.application.assessments.detail.AssessmentViewModel
import taldarel.application.assessments.instructions.AssessmentInstructionsViewModel
import taldarel.application.assessments.video.AssessmentVideoViewModel
import taldarel.application.attachments.AttachmentsViewModel
import taldarel.application.forms.detail.FormViewModel
import taldarel.application.schedule.ScheduleFragment
import taldarel.application.schedule.ScheduleViewModel
import taldarel.application.schedule.add.ScheduleAddEventFragment
import taldarel.application.schedule.add.ScheduleAddEventViewModel

object ScheduleCoordinator : EventCoordinator() {

  /**
   * Reading this before start or update has assigned it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var activity: FragmentActivity
  private var scheduleVM: ScheduleViewModel? = null

  var scheduleFragment: ScheduleFragment? = null

  // Lazily created and cached for the lifetime of the coordinator
  val scheduleViewModel: ScheduleViewModel
    get() {
      if (scheduleVM == null) {
        // Goes through the overridden create below, so the cached instance already holds the
        // navigation callbacks.
        scheduleVM = create(ScheduleViewModel::class.java)
      }
      return scheduleVM as ScheduleViewModel
    }

  override fun start(activity: FragmentActivity) {
    super.start(activity)
    // Assigned before showSchedule, which begins its fragment transaction on this activity.
    this.activity = activity
    showSchedule()
  }

  override fun update(activity: FragmentActivity) {
    // Replacing the reference makes later transactions use the current activity rather than an
    // earlier one.
    this.activity = activity
    super.update(activity)
  }

  private fun showSchedule() {
    scheduleFragment = ScheduleFragment.newInstance()
    val transaction = activity.supportFragmentManager.beginTransaction()
    transaction
        .replace(R.id.mainContainer, scheduleFragment!!)
        .commit()
  }

  private fun showScheduleAddEvent() {
    val vm = create(ScheduleAddEventViewModel::class.java)
    // The transaction is put on the back stack, so pressing Back pops the dialog.
    val transaction = activity.supportFragmentManager.beginTransaction().addToBackStack(null)
    ScheduleAddEventFragment(vm)
        .show(transaction, "scheduleAddEvent")
  }

  private fun reloadSchedule() {
    // Does nothing if the schedule screen has not been shown yet.
    scheduleFragment?.reloadSchedule()
  }

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return when {
      // These five types are built by EventCoordinator, and any class not listed here throws.
      modelClass == AssessmentViewModel::class.java -> return super.create(modelClass)
      modelClass == AssessmentInstructionsViewModel::class.java -> return super.create(modelClass)
      modelClass == AttachmentsViewModel::class.java -> return super.create(modelClass)
      modelClass == AssessmentVideoViewModel::class.java -> return super.create(modelClass)
      modelClass == FormViewModel::class.java -> return super.create(modelClass)
      modelClass == ScheduleAddEventViewModel::class.java ->
        ScheduleAddEventViewModel(this::reloadSchedule) as T
      modelClass == ScheduleViewModel::class.java -> {
        ScheduleViewModel(
            this::showWorkout,
            DashboardCoordinator::showAssessment, // AssessmentFragment reads the assessment from DashboardCoordinator
            this::showForm,
            this::showAttachment,
            this::showScheduleAddEvent) as T
      }
      else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
    }
  }
}
