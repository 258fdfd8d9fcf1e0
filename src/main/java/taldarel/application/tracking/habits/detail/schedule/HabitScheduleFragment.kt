/*
 * Shows a habit's schedule as a list and records yes or no check-ins for a tapped event. The view
 * model comes from TrackingCoordinator and is bound into the layout. A tapped row stores its event
 * id in event_id and then opens the check-in sheet. The sheet's answer posts the check-in through
 * the view model.
 */
package taldarel.application.tracking.habits.detail.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentHabitScheduleBinding

import taldarel.application.tracking.habits.detail.HabitDetailViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class HabitScheduleFragment : Fragment()
{
	companion object {
		@JvmStatic
		fun newInstance() = HabitScheduleFragment().apply {
			arguments = Bundle()
		}
	}

	// MARK: - Controller lifecycle
	private lateinit var viewModel: HabitDetailViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The instance is taken from the coordinator rather than created here, and it must be set
		// before onCreateView binds it to the layout.
		viewModel = TrackingCoordinator.habitDetailViewModel
	}

	// MARK: - UI
	private lateinit var binding: FragmentHabitScheduleBinding
	private lateinit var habitsListView: RecyclerView
	private val adapter = HabitScheduleAdapter()

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?): View? {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_habit_schedule, container, false)
		binding.viewModel = viewModel
		// Lets the layout's bound observable values update within this fragment's lifecycle.
		binding.lifecycleOwner = this
		return binding.root
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		habitsListView = requireView().findViewById(R.id.habit_schedule_list_view)
		habitsListView.layoutManager = LinearLayoutManager(context)
		habitsListView.adapter = adapter
		adapter.didSelect = ::onSelectCheckin
	}

	// MARK: - Events
	private var event_id: Int = 0

	private fun onSelectCheckin(event: Int) {
		// Kept here because the dialog callback only receives an option index, not the event it
		// refers to.
		event_id = event

		HabitCheckInDialogFragment(::onHabitCheckin)
				.show(activity!!.supportFragmentManager, "dialog")
	}

	// Position follows the dialog options: 0 = Yes, 1 = No, anything else cancels
	private fun onHabitCheckin(position: Int) {
		if (position == 1) {
			// If saving fails, the error dialog's retry calls this method again with the same
			// position, which reads event_id as it is at that moment.
			viewModel.postCheckin(event_id, "no") { result ->
				if (result.isFailure) {
					activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {
						onHabitCheckin(position);
					} }
				}
			}
		} else if (position == 0) {
			viewModel.postCheckin(event_id, "yes") { result ->
				if (result.isFailure) {
					activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {
						onHabitCheckin(position);
					} }
				}
			}
		}
	}
}
