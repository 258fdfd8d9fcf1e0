/*
 * Lets the user pick a countdown length with hour, minute and second NumberPickers and forwards it
 * to the countdown held by a WorkoutTimerViewModel. onCreateView inflates the layout through data
 * binding; onViewCreated then binds the countdown, looks up the pickers and buttons, and attaches
 * listeners. Every picker change pushes all three values plus the total in seconds to the
 * countdown, while the reset and start buttons delegate to the view model. When no view model is
 * given, every forwarding call is skipped.
 */
package taldarel.application.workout.timer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutTimerTimerBinding

/**
 * A simple [Fragment] subclass.
 */
class WorkoutTimerCountdownFragment(val viewModel: WorkoutTimerViewModel? = null) : Fragment() {

    /**
     * These are assigned in onCreateView and onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentWorkoutTimerTimerBinding
    private lateinit var hrs: NumberPicker
    private lateinit var min: NumberPicker
    private lateinit var sec: NumberPicker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_workout_timer_timer, container, false)
        // Makes LiveData used in the layout's binding expressions refresh the views automatically.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Binds the countdown object, not the outer view model; with no view model the binding
        // receives null.
        binding.viewModel = viewModel?.countdown
        hrs = requireView().findViewById(R.id.numpicker_hours)
        min = requireView().findViewById(R.id.numpicker_minutes)
        sec = requireView().findViewById(R.id.numpicker_seconds)
        // minValue stays at its default of 0, so the largest time is 12*3600 + 59*60 + 59 = 46799
        // seconds.
        hrs.maxValue = 12
        min.maxValue = 59
        sec.maxValue = 59
        requireView().findViewById<Button>(R.id.workout_timer_countdown_reset).setOnClickListener {
            viewModel?.resetTimer()
        }
        requireView().findViewById<Button>(R.id.workout_timer_countdown_start).setOnClickListener {
            viewModel?.toggleTimer()
        }
        // All three pickers share one handler, which rereads every picker instead of using the
        // changed value.
        hrs.setOnValueChangedListener { _, _, _ ->
            onTimeChanged()
        }
        min.setOnValueChangedListener { _, _, _ ->
            onTimeChanged()
        }
        sec.setOnValueChangedListener { _, _, _ ->
            onTimeChanged()
        }
    }

    /**
     * Example: 1 h, 2 min, 3 s gives 3600 + 120 + 3 = 3723 seconds. Because setCountdownTime stops
     * the timer, turning a picker during a run halts it.
     */
    private fun onTimeChanged() {
        val h = hrs.value
        val m = min.value
        val s = sec.value
        viewModel?.countdown?.setHrs(h)
        viewModel?.countdown?.setMins(m)
        viewModel?.countdown?.setSecs(s)
        viewModel?.countdown?.setCountdownTime(h * 3600 + m * 60 + s)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment for the given timer view model.
         *
         * @return A new instance of fragment WorkoutTimerCountdownFragment.
         */
        @JvmStatic
        fun newInstance(viewModel: WorkoutTimerViewModel) =
            WorkoutTimerCountdownFragment(viewModel).apply {
                // No arguments are stored; the view model reaches the fragment only through its
                // constructor.
                arguments = Bundle().apply {

                }
            }
    }
}
