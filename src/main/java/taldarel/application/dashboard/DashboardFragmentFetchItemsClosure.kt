/*
 * Receives a dashboard fetch result: success saves the returned user profile, then refreshes the
 * profile view and the list; a logout failure offers logout.
 */
package taldarel.application.dashboard

import taldarel.model.Dashboard
import taldarel.shared.ui.ErrorDialog

internal class DashboardFragmentFetchItemsClosure(private val fragment: DashboardFragment) :
    (Result<Dashboard?>) -> Unit {

    override fun invoke(result: Result<Dashboard?>) {
        if (result.isSuccess) {
            // A success holding null does nothing.
            result.getOrNull()?.let { dashboard ->
                fragment.prefs.updateUser(dashboard.user_profile)
                fragment.updateProfile()
                fragment.adapter.notifyDataSetChanged()
            }
        } else {
            val activity = fragment.activity
            if (activity != null) {
                // Other failure messages, or no attached activity, are silently ignored.
                if (result.exceptionOrNull()?.message == "logout") {
                    ErrorDialog.displayLogout(activity) {
                        fragment.viewModel.didSelectLogout()
                    }
                }
            }
        }
    }
}
