/*
 * Shows the stopwatch screen: it inflates a data-bound layout, binds it to the stopwatch part of
 * the given WorkoutTimerViewModel, and forwards the start and reset buttons to that view model.
 */
package taldarel.application.workout.timer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutTimerStopwatchBinding

/**
 * The view model comes through the constructor; a fragment built with the default null binds
 * nothing, and its buttons do nothing.
 */
class WorkoutTimerStopwatchFragment(val viewModel: WorkoutTimerViewModel? = null) : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(viewModel: WorkoutTimerViewModel) =
            WorkoutTimerStopwatchFragment(viewModel).apply {
                arguments = Bundle().apply {
                }
            }
    }
    private lateinit var binding: FragmentWorkoutTimerStopwatchBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_workout_timer_stopwatch,
            container,
            false
        )
        // Lets the binding observe LiveData on this fragment's lifecycle, so the layout updates as
        // values change.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds only the stopwatch sub-model, not the whole timer view model.
        binding.viewModel = viewModel?.stopwatch

        // The start button toggles between running and paused, through toggleTimer.
        requireView().findViewById<Button>(R.id.timer_stopwatch_start).setOnClickListener {
            this@WorkoutTimerStopwatchFragment.viewModel?.toggleTimer()
        }

        requireView().findViewById<Button>(R.id.timer_stopwatch_reset).setOnClickListener {
            this@WorkoutTimerStopwatchFragment.viewModel?.resetTimer()
        }
    }
}
