/*
 * Shows a workout's exercise results in a vertical list and reacts to taps on individual set
 * cells. onCreate fetches the view model from WorkoutCoordinator, onCreateView inflates the
 * data-bound layout, and onActivityCreated builds the adapter, attaches it to the list and hands
 * the view model to the binding. Taps arrive through the adapter callback in didSelectResult,
 * which shows a note dialog or forwards the selection and a record date to the view model.
 */
package taldarel.application.workout.results.detail.results

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutResultsBinding
import taldarel.application.workout.results.detail.WorkoutResultsViewModel
import taldarel.coordinators.WorkoutCoordinator
import taldarel.model.ExerciseResult
import taldarel.model.ResultSet

class WorkoutResultsFragment : Fragment() {

    private lateinit var binding: FragmentWorkoutResultsBinding
    private lateinit var listView: RecyclerView
    private lateinit var adapter: WorkoutResultsAdapter
    private lateinit var viewModel: WorkoutResultsViewModel

    companion object {
        @JvmStatic
        fun newInstance(): WorkoutResultsFragment {
            val fragment =
                WorkoutResultsFragment()
            // The arguments Bundle stays empty, so the fragment carries no data of its own and
            // relies on the coordinator.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before any view exists, so the binding and every tap share this one instance.
        viewModel = WorkoutCoordinator.getWorkoutResultsViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<FragmentWorkoutResultsBinding>(
            inflater,
            R.layout.fragment_workout_results,
            container,
            false
        )
        // Setting the lifecycle owner lets LiveData expressions in the layout refresh while this
        // fragment is active.
        this.binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the view and context exist here; the !! operators throw if
        // they do not.
        adapter =
            WorkoutResultsAdapter(
                context!!,
                this::didSelectResult
            )
        listView = view!!.findViewById(R.id.workout_results__list)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        binding.viewModel = viewModel
    }

    private fun didSelectResult(result: ExerciseResult, resultSet: ResultSet, section: Int, setIndex: Int) {
        // The first column shows the set's note, the others open the result editor
        if (setIndex == 0) {
            // An empty note shows nothing, so the tap is ignored.
            if (resultSet.note.isNotEmpty()) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Notes")
                builder.setMessage(resultSet.note)
                builder.setNeutralButton("Ok") {_,_ ->}
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        } else {
            // Sections count from the end of the sorted records: with three records, section 0
            // takes element 2 and section 2 takes element 0.
            viewModel.didSelectEditResult(result, resultSet, section, result.recordsByDaySorted.reversed()[section].date)
        }
    }

}
