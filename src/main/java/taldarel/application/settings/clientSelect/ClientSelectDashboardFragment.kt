/*
 * Reuses the client picker, backed by the dashboard coordinator's view model.
 */
package taldarel.application.settings.clientSelect

import android.os.Bundle
import taldarel.coordinators.DashboardCoordinator

class ClientSelectDashboardFragment : ClientSelectFragment() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This runs after super.onCreate, so it replaces the authentication coordinator's view model
    // that the base class assigned.
    viewModel = DashboardCoordinator.clientSelectViewModel
  }

}
