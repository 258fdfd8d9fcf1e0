/*
 * Shows the workout's exercise sections in a vertical RecyclerView, backed by the WorkoutViewModel
 * from WorkoutCoordinator. The view model is fetched in onCreate and the layout is inflated in
 * onCreateView. The list is then wired in onActivityCreated, where adapter taps go to view-model
 * handlers and each exercise's last result triggers a redraw.
 */
package taldarel.application.workout.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.workout.WorkoutViewModel
import taldarel.coordinators.WorkoutCoordinator

class WorkoutListFragment : Fragment() {
    private lateinit var workoutExerciseListView: RecyclerView
    private lateinit var adapter: WorkoutListAdapter
    private lateinit var viewModel: WorkoutViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fetched before any view exists, so onActivityCreated can use it.
        viewModel = WorkoutCoordinator.getWorkoutViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_workout_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = WorkoutListAdapter(context!!)
        workoutExerciseListView = view!!.findViewById(R.id.workout_list_view)
        workoutExerciseListView.layoutManager = LinearLayoutManager(getContext())
        workoutExerciseListView.adapter = adapter
        adapter.items = viewModel.listSections
        // Redraws the rows once items are set.
        adapter.notifyDataSetChanged()

        adapter.didSelectInstructions = { model -> viewModel.didSelectInstructions(model) }
        adapter.didSelectResults = { model -> viewModel.didSelectPastResults(model) }
        adapter.didSelectVideo = { model -> viewModel.didSelectVideo(model) }
        // The add-result tap passes null as the second argument, plus the row's adapter position.
        adapter.didSelectAddResult = { model, adapterPosition -> viewModel.didSelectListAddResult(model, null, adapterPosition) }

        for (model in viewModel.exerciseModels) {
            // Bound to viewLifecycleOwner, so observers end with the view; any change redraws
            // every row.
            model.lastResult.observe(viewLifecycleOwner, Observer {
                adapter.notifyDataSetChanged()
            })
        }
    }
}
