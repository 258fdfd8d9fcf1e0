/*
 * Shows one exercise's results as a full-screen dialog with a tab strip over a paged view.
 * onCreate applies the full-screen theme and takes the shared WorkoutResultsViewModel from
 * WorkoutCoordinator. onCreateView inflates the data-bound layout. onActivityCreated wires the
 * toolbar, pager and tabs, binds the view model and starts the first fetch. A failed fetch opens
 * an error dialog whose retry runs the fetch again.
 */
package taldarel.application.workout.results.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutResultsDetailBinding

import taldarel.coordinators.WorkoutCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class WorkoutResultsDetailFragment : DialogFragment() {

    private lateinit var viewModel: WorkoutResultsViewModel
    private lateinit var binding: FragmentWorkoutResultsDetailBinding
    private lateinit var adapter: WorkoutResultDetailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, or the full-screen
        // theme does not take effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        viewModel = WorkoutCoordinator.getWorkoutResultsViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_workout_results_detail, container, false)
        // With a lifecycle owner set, LiveData used in the layout, such as the loading visibility,
        // updates the views by itself.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = viewModel.parentExercise.name
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)

        // The pages are nested fragments, so the adapter is given the child fragment manager
        // rather than the activity's.
        adapter = WorkoutResultDetailAdapter(childFragmentManager)

        val pager = requireView().findViewById<ViewPager>(R.id.workoutResultsPager)
        pager.adapter = adapter
        // The tabs take their items and selection from the pager's adapter.
        requireView().findViewById<TabLayout>(R.id.resultsTabs).setupWithViewPager(pager)

        requireView().findViewById<Toolbar>(R.id.toolbar).title = viewModel.parentExercise.name

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.settings_action)
        // The listener returns true for every item, so every click counts as handled, even when it
        // is not the settings item.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            if (it.itemId == R.id.action_settings) {
                // The view model passes itself to its own callback, so whoever handles the options
                // can read and change its filter and axis choices.
                viewModel.didSelectResultOptions(viewModel)
            }
            true
        }

        binding.viewModel = viewModel

        reloadResults()
    }

    /**
     * Success needs no work here because the bound result LiveData refreshes the views. On failure
     * the retry calls this method again, so retries can repeat until one succeeds. If the fragment
     * has no activity, the failure is dropped without a message.
     */
    fun reloadResults() {
        viewModel.fetchResultItem {
            if (it.isFailure) {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                    reloadResults()
                } }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so this is where it is stretched to fill the
        // screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {
        @JvmStatic
        fun newInstance() = WorkoutResultsDetailFragment().apply {
            arguments = Bundle()
        }
    }
}
