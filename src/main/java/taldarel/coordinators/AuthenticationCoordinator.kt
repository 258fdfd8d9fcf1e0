/*
 * Drives the authentication screens by showing the login fragment and then, through callbacks
 * handed to the view models it builds, moving on to trainer or client selection and finally
 * calling loginComplete. As a singleton it also serves as the ViewModelProvider.Factory, so every
 * view model it creates gets navigation lambdas that act on whichever activity was last passed in.
 * `start` must run before any navigation, and `loginComplete` must be assigned before a flow
 * finishes, because both are lateinit and would throw if read unset.
 */
package taldarel.coordinators

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.taldarel.ptd.R

import taldarel.application.authentication.login.LoginFragment
import taldarel.application.authentication.login.LoginViewModel
import taldarel.application.settings.clientSelect.ClientSelectFragment
import taldarel.application.settings.clientSelect.ClientSelectViewModel
import taldarel.application.settings.trainerSelect.TrainerSelectFragment
import taldarel.application.settings.trainerSelect.TrainerSelectViewModel
import taldarel.model.Trainer

object AuthenticationCoordinator : Coordinator, ViewModelProvider.Factory {

    private lateinit var activity: FragmentActivity
    lateinit var loginComplete: () -> Unit

    /**
     * Empty until showTrainerSelect runs, and it is read by `create` when building a
     * TrainerSelectViewModel.
     */
    private var userTrainers: List<Trainer> = listOf()

    override fun start(activity: FragmentActivity) {
        this.activity = activity
        showLogin()
    }

    /**
     * Only rebinds the activity, for example after recreation, so that later transactions use a
     * live fragment manager without restarting the flow.
     */
    override fun update(activity: FragmentActivity) {
        this.activity = activity
    }

    private fun showLogin() {
        activity.supportFragmentManager.beginTransaction().apply {
            replace(R.id.authenticationContainer, LoginFragment.newInstance())
            commit()
        }
    }

    private fun showTrainerSelect(trainers: List<Trainer>) {
        // Stored before `create` runs so that the new TrainerSelectViewModel receives this same
        // list.
        userTrainers = trainers
        val trainerSelectFragment =
            TrainerSelectFragment(trainers, create(TrainerSelectViewModel::class.java))
        activity.supportFragmentManager.beginTransaction().apply {
            // Added with no container and recorded on the back stack, so Back removes it and
            // leaves the login fragment underneath.
            add(trainerSelectFragment, null)
            addToBackStack(null)
            commit()
        }
    }

    private fun showClientSelect() {
        activity.supportFragmentManager.beginTransaction().apply {
            add(ClientSelectFragment(), null)
            addToBackStack(null)
            commit()
        }
    }

    private fun authenticationComplete() = loginComplete()

    /** Creates a new LoginViewModel wired to this coordinator's navigation callbacks. */
    val loginViewModel: LoginViewModel
        get() {
            return create(LoginViewModel::class.java)
        }

    val clientSelectViewModel: ClientSelectViewModel
        get() {
            return create(ClientSelectViewModel::class.java)
        }

    /**
     * Builds a new instance on every call, even for a class it has built before, and rejects any
     * class that is not listed.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = when (modelClass) {
            LoginViewModel::class.java -> LoginViewModel(
                ::authenticationComplete,
                ::showTrainerSelect,
                ::showClientSelect
            )
            TrainerSelectViewModel::class.java -> TrainerSelectViewModel(
                userTrainers,
                ::authenticationComplete
            )
            ClientSelectViewModel::class.java -> ClientSelectViewModel(::authenticationComplete)

            else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
        }

        // The cast holds because each branch constructs exactly the class that it matched.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
