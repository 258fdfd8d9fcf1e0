/*
 * Shows the intro screen for the view model's workout: its title in the action bar, its section,
 * exercise and circuit counts, an optional note and a list of its sections. The view model comes
 * from WorkoutCoordinator in onCreate and must be set before onActivityCreated reads it. User
 * actions are handed on as callbacks: the start button runs didSelectStartWorkout and the up arrow
 * runs didSelectClose.
 */
package taldarel.application.workout.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.coordinators.WorkoutCoordinator

class WorkoutIntroFragment : Fragment() {

    private lateinit var viewModel: WorkoutIntroViewModel
    private lateinit var startBtn: Button
    private lateinit var summary: RecyclerView
    private lateinit var adapter: WorkoutIntroAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because onActivityCreated and onOptionsItemSelected read viewModel, and reading
        // it before this assignment throws on the lateinit access.
        viewModel = WorkoutCoordinator.getWorkoutIntroViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_workout_intro, container, false)

    /**
     * The host must be an AppCompatActivity, because the casts below throw otherwise.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = viewModel.item.title
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this the fragment never sees the up arrow in onOptionsItemSelected, so
        // didSelectClose would not fire.
        setHasOptionsMenu(true)

        requireView().findViewById<TextView>(R.id.workout_total_sections).text = viewModel.item.getWorkoutSections().size.toString()
        requireView().findViewById<TextView>(R.id.workout_total_exercises).text = viewModel.item.totalExercises.toString()
        requireView().findViewById<TextView>(R.id.workout_total_circuits).text = viewModel.item.totalCircuits.toString()

        // A null or empty note hides both the note text and its label, so no empty heading is left
        // on screen.
        if (viewModel.item.note.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.workout_intro_notes).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.workout_intro_notes_label).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.workout_intro_notes).text = viewModel.item.note
        }

        // The adapter lists the same sections whose count fills the section total above.
        adapter= WorkoutIntroAdapter(requireContext(), viewModel.item.getWorkoutSections())

        summary = requireView().findViewById(R.id.workout_intro_summary)
        summary.layoutManager = LinearLayoutManager(requireContext())
        summary.adapter = adapter

        startBtn = requireView().findViewById(R.id.workout_start_btn)
        startBtn.setOnClickListener {
            viewModel.didSelectStartWorkout.invoke()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            // Handles the up arrow and returns true; any other item falls through to the default
            // handling.
            android.R.id.home -> {
                viewModel.didSelectClose.invoke()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = WorkoutIntroFragment().apply {
            // The arguments Bundle stays empty because the screen's data comes from the
            // coordinator's view model.
            arguments = Bundle()
        }
    }
}
