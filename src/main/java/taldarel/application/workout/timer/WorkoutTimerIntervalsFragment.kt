/*
 * Lets the user set the work time, rest time and repeat count of the intervals timer, and start or
 * reset it. Each of five labels opens a number-picker dialog seeded with its current value. The
 * dialog's Done button sends the picked number to the matching setter on the view model's
 * intervals object. The intervals object is also bound to the layout. All calls go through safe
 * calls, so with no view model the clicks still open dialogs but change nothing.
 */
package taldarel.application.workout.timer

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutTimerIntervalsBinding

class WorkoutTimerIntervalsFragment(val viewModel: WorkoutTimerViewModel? = null) : Fragment() {

    private lateinit var binding: FragmentWorkoutTimerIntervalsBinding
    private lateinit var workMinsLabel: TextView
    private lateinit var workSecsLabel: TextView
    private lateinit var restMinsLabel: TextView
    private lateinit var restSecsLabel: TextView
    private lateinit var repsLabel: TextView

    /**
     * Tells displayNumPickerDialog which setter its Done button must call.
     */
    enum class IntervalField {
        WorkMins, WorkSecs, RestMins, RestSecs, Reps
    }

    companion object {
        @JvmStatic
        fun newInstance(viewModel: WorkoutTimerViewModel) =
            WorkoutTimerIntervalsFragment(viewModel).apply {
                // Arguments are set to an empty bundle; the view model travels only through the
                // constructor.
                arguments = Bundle().apply { }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<FragmentWorkoutTimerIntervalsBinding>(
            inflater,
            R.layout.fragment_workout_timer_intervals, container, false
        )
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout's variable receives the intervals object rather than the whole view model.
        binding.viewModel = viewModel?.intervals

        workMinsLabel = requireView().findViewById(R.id.timer_work_mins)
        workSecsLabel = requireView().findViewById(R.id.timer_work_secs)
        restMinsLabel = requireView().findViewById(R.id.timer_rest_mins)
        restSecsLabel = requireView().findViewById(R.id.timer_rest_secs)
        repsLabel = requireView().findViewById(R.id.timer_reps)

        // A missing view model or value seeds the picker with 0.
        workMinsLabel.setOnClickListener {
            displayNumPickerDialog(
                "Work Minutes",
                viewModel?.intervals?.workMins?.value ?: 0, IntervalField.WorkMins
            )
        }
        workSecsLabel.setOnClickListener {
            displayNumPickerDialog(
                "Work Seconds",
                viewModel?.intervals?.workSecs?.value ?: 0, IntervalField.WorkSecs
            )
        }
        restMinsLabel.setOnClickListener {
            displayNumPickerDialog(
                "Rest Minutes",
                viewModel?.intervals?.restMins?.value ?: 0, IntervalField.RestMins
            )
        }
        restSecsLabel.setOnClickListener {
            displayNumPickerDialog(
                "Rest Seconds",
                viewModel?.intervals?.restSecs?.value ?: 0, IntervalField.RestSecs
            )
        }
        repsLabel.setOnClickListener {
            displayNumPickerDialog(
                "Repeat",
                viewModel?.intervals?.reps?.value ?: 0, IntervalField.Reps
            )
        }

        // Both buttons call the whole view model, not its intervals object.
        requireView().findViewById<Button>(R.id.workout_timer_interval_start).setOnClickListener { viewModel?.toggleTimer() }
        requireView().findViewById<Button>(R.id.workout_timer_interval_reset).setOnClickListener { viewModel?.resetTimer() }
    }

    /**
     * The picker is read only when Done is pressed; Cancel closes the dialog without calling any
     * setter.
     */
    private fun displayNumPickerDialog(title: String, value: Int, field: IntervalField) {
        val picker = NumberPicker(requireContext())
        picker.minValue = 0
        // One 0 to 59 range serves all five fields, reps included, so a repeat count above 59
        // cannot be picked.
        picker.maxValue = 59
        picker.value = value

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(title)
        builder.setView(picker)
        // The listener closes over picker and field, so each dialog writes back only to the field
        // it was opened for.
        builder.setPositiveButton("Done") { _, _ ->
            when (field) {
                IntervalField.WorkMins -> viewModel?.intervals?.setWorkMins(picker.value)
                IntervalField.WorkSecs -> viewModel?.intervals?.setWorkSecs(picker.value)
                IntervalField.RestMins -> viewModel?.intervals?.setRestMins(picker.value)
                IntervalField.RestSecs -> viewModel?.intervals?.setRestSecs(picker.value)
                IntervalField.Reps -> viewModel?.intervals?.setReps(picker.value)
            }
        }
        builder.setNeutralButton("Cancel", { _, _ -> })

        val dialog = builder.create()
        dialog.show()
    }
}
