/*
 * Shows a full-screen dialog with three option lists for the results chart: a program filter and
 * the left and right axis columns. It takes its view model from WorkoutCoordinator in onCreate.
 * Later it builds one adapter per section over that same view model, so a tap in any list writes
 * straight into it.
 */
package taldarel.application.workout.results.detail.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.workout.results.detail.WorkoutResultsViewModel
import taldarel.coordinators.WorkoutCoordinator

class WorkoutResultsChartOptionsFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() =
            WorkoutResultsChartOptionsFragment().apply {
                // The arguments Bundle stays empty; the fragment reads no arguments and takes its
                // data from the view model instead.
                arguments = Bundle().apply {
                }
            }
    }

    private lateinit var viewModel: WorkoutResultsViewModel
    private lateinit var filter: RecyclerView
    private lateinit var listViewLeft: RecyclerView
    private lateinit var listViewRight: RecyclerView
    private lateinit var adapterFilter: WorkoutResultsChartOptionsAdapter
    private lateinit var adapterLeft: WorkoutResultsChartOptionsAdapter
    private lateinit var adapterRight: WorkoutResultsChartOptionsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)

        // This must be set before onActivityCreated hands it to the adapters, or that lateinit
        // access would throw.
        viewModel = WorkoutCoordinator.getWorkoutResultOptionsViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_workout_results_chart_options, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // By this point onCreateView has returned the inflated layout, so requireView() does not
        // throw.
        filter = requireView().findViewById(R.id.filterOptions)
        listViewLeft = requireView().findViewById(R.id.leftAxisOptions)
        listViewRight = requireView().findViewById(R.id.rightAxisOptions)

        filter.layoutManager = LinearLayoutManager(context)
        listViewLeft.layoutManager = LinearLayoutManager(context)
        listViewRight.layoutManager = LinearLayoutManager(context)

        // All three adapters share one view model, but each redraws only its own list on a tap.
        adapterFilter = WorkoutResultsChartOptionsAdapter(WorkoutResultsChartOptionsAdapter.Section.Filter, viewModel)
        adapterLeft = WorkoutResultsChartOptionsAdapter(WorkoutResultsChartOptionsAdapter.Section.LeftAxis, viewModel)
        adapterRight = WorkoutResultsChartOptionsAdapter(WorkoutResultsChartOptionsAdapter.Section.RightAxis, viewModel)

        filter.adapter = adapterFilter
        listViewLeft.adapter = adapterLeft
        listViewRight.adapter = adapterRight

        // The toolbar's navigation button first tells the view model through onDismiss, then
        // closes the dialog.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            viewModel.onDismiss()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window is sized and given its slide animation in onStart, once the dialog
        // exists; MATCH_PARENT on both sides fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }  
}
