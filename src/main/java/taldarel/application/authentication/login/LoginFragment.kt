/*
 * Runs the sign-in screen. A tap on the login button sends the typed username and password through
 * the LoginViewModel, and each result triggers the next view-model call. After a successful
 * log-in, the token goes into JWTToken and the profile into UserPreferences. Clients then fetch
 * their trainers, while other user types first see a trainer introduction whose dismissal fetches
 * them. The trainer list decides the ending, and every failure hides the spinner and shows an
 * ErrorDialog.
 */
package taldarel.application.authentication.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment

import com.taldarel.ptd.R

import kotlin.jvm.JvmStatic

import taldarel.App
import taldarel.application.authentication.trainer.TrainerIntroductionFragment
import taldarel.coordinators.AuthenticationCoordinator
import taldarel.model.UserType
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.setSingleTapOnClickListener
import taldarel.store.JWTToken
import taldarel.store.UserPreferences

class LoginFragment : Fragment() {
    /**
     * Set in onCreate from AuthenticationCoordinator; every request and navigation step below goes
     * through it.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var prefs: UserPreferences
    /**
     * Kept as a field only so its onDismiss hook can be attached after show in showTrainerIntro.
     */
    private lateinit var trainerIntro: TrainerIntroductionFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = AuthenticationCoordinator.loginViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setShowHideAnimationEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.hide()
        // Created before the login listener is attached, so the callbacks that read and write
        // prefs always find it set.
        prefs = UserPreferences()
        requireView().findViewById<Button>(R.id.login).apply {
            setSingleTapOnClickListener {
                // The spinner appears before the request; each failure path below makes it
                // invisible again.
                requireView().findViewById<ProgressBar>(R.id.loading).isGone = false
                // The fixed bundle string is passed unchanged to viewModel.attemptLogin.
                attemptLogin("com.sampleapps.coachone")
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = LoginFragment().apply {
            arguments = Bundle()
        }
    }

    private fun attemptLogin(bundle: String) {
        val username = requireView().findViewById<EditText>(R.id.username).text.toString()
        val password = requireView().findViewById<EditText>(R.id.password).text.toString()

        viewModel.attemptLogin(username, password, bundle) {
            if (it.isSuccess) {
                val token = it.getOrNull()?.token
                JWTToken(App.getAppContext()).token = token
                getUserProfile()
            }
            else {
                // isInvisible hides the bar but keeps its layout space.
                requireView().findViewById<ProgressBar>(R.id.loading).isInvisible = true
                requireView().findViewById<EditText>(R.id.password).setText("")
                // Elvis binds tighter than ==, so a missing message becomes "400" and gets the
                // generic Login error; only a message of exactly "403" shows InvalidSubscription.
                if (it.exceptionOrNull()?.localizedMessage ?: "400" == "403") {
                    ErrorDialog.displayError(requireActivity(), ErrorType.InvalidSubscription)
                }
                else {
                    ErrorDialog.displayError(requireActivity(), ErrorType.Login)
                }
            }
        }
    }

    private fun getUserProfile() {
        viewModel.getUserProfile {
            if (it.isSuccess) {
                prefs.currentUser = it.getOrNull()
                // Other user types see the introduction first, and its dismissal leads to the same
                // getTrainers call.
                if (prefs.userType == UserType.client) {
                    getTrainers()
                }
                else {
                    showTrainerIntro()
                }
            } else {
                requireView().findViewById<ProgressBar>(R.id.loading).isInvisible = true
                ErrorDialog.displayError(requireActivity(), ErrorType.Loading)
            }
        }
    }

    private fun getTrainers() {
        viewModel.getTrainers {
            if (it.isSuccess) {
                val trainers = it.getOrNull()
                // A null list counts as zero, so the !! further down only runs on a non-null list
                // of two or more.
                val numberOfTrainers = trainers?.count() ?: 0
                if (numberOfTrainers == 0) {
                    // No trainer with a valid subscription: no access, as a log-in refused with 403 (no token kept)
                    JWTToken(App.getAppContext()).token = null
                    requireView().findViewById<ProgressBar>(R.id.loading).isInvisible = true
                    ErrorDialog.displayError(requireActivity(), ErrorType.InvalidSubscription)
                }
                else if (JWTToken(App.getAppContext()).userType == UserType.trainer) {
                    prefs.selectedTrainer = trainers?.first()
                    viewModel.selectClient()
                }
                else {
                    // Example: three trainers send the whole list to selectTrainer, while exactly
                    // one is stored and finishes login at once.
                    if (numberOfTrainers > 1) {
                        viewModel.selectTrainer(trainers!!)
                    } else {
                        prefs.selectedTrainer = trainers?.first()
                        viewModel.loginComplete()
                    }
                }
            } else {
                // The log-in did not complete without a trainer: the next start asks again
                JWTToken(App.getAppContext()).token = null
                requireView().findViewById<ProgressBar>(R.id.loading).isInvisible = true
                ErrorDialog.displayError(requireActivity(), ErrorType.Loading)
            }
        }
    }

    private fun showTrainerIntro() {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Added to the back stack under a null name before show commits this transaction.
            addToBackStack(null)
            trainerIntro = TrainerIntroductionFragment()
            trainerIntro.show(this, "trainerIntro")
            // Attached after show, so getTrainers runs only when the introduction is dismissed.
            trainerIntro.onDismiss = {
                getTrainers()
            }
        }
    }
}
