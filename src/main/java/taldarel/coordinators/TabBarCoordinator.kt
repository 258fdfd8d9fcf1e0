/*
 * Routes tab bar navigation to one coordinator per section and shows the no-access and
 * trainer-select screens on the current activity. start must run before any show method, because
 * each one reads the lateinit activity. update swaps in a new activity and passes it to all five
 * section coordinators. showTrainerSelect stores the trainers and then builds its view model
 * through this class's own create.
 */
package taldarel.coordinators

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import taldarel.application.authentication.access.NoAccessClientFragment
import taldarel.application.authentication.access.NoAccessTrainerFragment
import taldarel.application.settings.trainerSelect.TrainerSelectFragment
import taldarel.application.settings.trainerSelect.TrainerSelectViewModel
import taldarel.coordinators.TabBarSection.Coaching
import taldarel.coordinators.TabBarSection.Dashboard
import taldarel.coordinators.TabBarSection.Programs
import taldarel.coordinators.TabBarSection.Schedule
import taldarel.coordinators.TabBarSection.Tracking
import taldarel.model.TrackingMenuItem
import taldarel.model.Trainer

class TabBarCoordinator : Coordinator, ViewModelProvider.Factory {

  private lateinit var activity: FragmentActivity
  /**
   * Starts empty. showTrainerSelect sets it just before calling create, so the view model gets the
   * list passed to that call.
   */
  private var userTrainers = emptyList<Trainer>()

  override fun start(activity: FragmentActivity) {
    this.activity = activity
    showTabBarSection(Dashboard)
  }

  override fun update(activity: FragmentActivity) {
    this.activity = activity
    DashboardCoordinator.update(activity)
    CoachingCoordinator.update(activity)
    ProgramsCoordinator.update(activity)
    ScheduleCoordinator.update(activity)
    TrackingCoordinator.update(activity)
  }

  fun showTabBarSection(section: TabBarSection) {
    // Any section not listed here falls to the empty else branch and does nothing.
    when (section) {
      Dashboard -> DashboardCoordinator.start(activity)
      Programs -> ProgramsCoordinator.start(activity)
      Schedule -> ScheduleCoordinator.start(activity)
      Coaching -> CoachingCoordinator.start(activity)
      Tracking -> TrackingCoordinator.start(activity)
      else -> {}
    }
  }

  fun showTrackingSection(type: TrackingMenuItem) {
    TrackingCoordinator.selectTrackingMenuItem(type)
  }

  fun showNoAccessClient() {
    // Adding the transaction to the back stack lets Back dismiss the dialog. show commits the
    // transaction under the given tag.
    val transaction = activity.supportFragmentManager.beginTransaction().addToBackStack(null)
    NoAccessClientFragment().show(transaction, "NoAccessClient")
  }

  fun showNoAccessTrainer() {
    val transaction = activity.supportFragmentManager.beginTransaction().addToBackStack(null)
    NoAccessTrainerFragment().show(transaction, "NoAccessTrainer")
  }

  fun showTrainerSelect(trainers: List<Trainer>) {
    userTrainers = trainers
    val vm = create(TrainerSelectViewModel::class.java)
    val fragment = TrainerSelectFragment(trainers, vm)
    activity.supportFragmentManager
        .beginTransaction()
        .add(fragment, null)
        .addToBackStack(null)
        .commit()
  }

  fun reloadDashboard() {
    DashboardCoordinator.reloadDashboard()
  }

  /**
   * Only TrainerSelectViewModel is supported, and any other class throws IllegalArgumentException.
   * The view model receives reloadDashboard so it can refresh the dashboard.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return when {
      modelClass == TrainerSelectViewModel::class.java -> {
        return TrainerSelectViewModel(userTrainers, this::reloadDashboard) as T
      }
      else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
    }
  }
}
