/*
 * Full-screen dialog where a client is picked from a list loaded by ClientSelectViewModel.
 * onCreate chooses the view model, onCreateView inflates the data-bound layout, and
 * onActivityCreated wires the list, starts loading and hooks up the toolbar. A row tap, the
 * navigation icon or any menu item each stores a client in UserPreferences, invokes
 * didSelectClient, calls RateLimiter.resetAll and dismisses the dialog.
 */
package taldarel.application.settings.clientSelect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentClientSelectBinding
import taldarel.coordinators.AuthenticationCoordinator
import taldarel.shared.helpers.RateLimiter
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.store.UserPreferences

open class ClientSelectFragment : DialogFragment() {
  private lateinit var binding: FragmentClientSelectBinding
  lateinit var viewModel: ClientSelectViewModel
  private lateinit var clientsListView: RecyclerView
  private lateinit var prefs: UserPreferences
  private val adapter = ClientSelectAdapter()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_client_select, container, false)
    // Lets the binding observe LiveData values from the view model and update the views.
    binding.lifecycleOwner = this
    return binding.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style must be set before the dialog is created, which is why this happens in onCreate.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    viewModel = AuthenticationCoordinator.clientSelectViewModel
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    prefs = UserPreferences()
    clientsListView = requireView().findViewById(R.id.clients_list_view)
    clientsListView.layoutManager = LinearLayoutManager(context)
    // The adapter is attached before binding.viewModel is set because the android:items binding
    // adapter casts the RecyclerView's adapter.
    clientsListView.adapter = adapter
    adapter.didSelect = { user ->
      prefs.trainerViewingAsClient = user
      viewModel.didSelectClient.invoke()
      RateLimiter.resetAll()
      dismiss()
    }
    binding.viewModel = viewModel
    fetchClients()
    requireView().findViewById<Toolbar>(R.id.toolbar)
        .setNavigationOnClickListener {
          // Leaving without a tap keeps the first loaded client, or null if the list is empty or
          // has not loaded yet.
          prefs.trainerViewingAsClient = viewModel.listItems.value?.firstOrNull()
          viewModel.didSelectClient.invoke()
          RateLimiter.resetAll()
          dismiss()
        }
    requireView().findViewById<Toolbar>(R.id.toolbar)
        .setOnMenuItemClickListener { _: MenuItem ->
          prefs.trainerViewingAsClient = viewModel.listItems.value?.firstOrNull()
          viewModel.didSelectClient.invoke()
          RateLimiter.resetAll()
          dismiss()
          true
        }
  }

  private fun fetchClients() {
    viewModel.fetchClients {
      if (it.isFailure) {
        // On failure it passes a lambda that reruns fetchClients as the retry; nothing is shown if
        // the fragment is no longer attached to an activity.
        activity?.let { activity -> ErrorDialog.displayError(activity, ErrorType.Loading) { fetchClients() } }
      }
    }
  }

  override fun onStart() {
    super.onStart()
    val dialog = dialog
    // The dialog's window exists by onStart, so it can be stretched here to fill the screen.
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
  }

}
