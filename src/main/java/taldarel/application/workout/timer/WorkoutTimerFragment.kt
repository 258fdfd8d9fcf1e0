/*
 * Shows the workout timer as a bottom sheet holding a three-page pager with linked tabs, one page
 * each for stopwatch, timer and intervals. The view model passed in is bound to the layout and
 * handed to the pager's adapter. It is updated with a view state whenever the user selects a page,
 * and its current state picks the page shown when the view opens. Cancelling the sheet runs the
 * supplied callback.
 */
package taldarel.application.workout.timer

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutTimerBinding

/**
 * Both arguments come only through the constructor, so a copy the system recreates has neither;
 * onCreate and onViewCreated handle that case.
 */
class WorkoutTimerFragment(val viewModel: WorkoutTimerViewModel? = null, val onDialogDismiss: () -> Unit = {}) :
    BottomSheetDialogFragment() {

    private lateinit var binding: FragmentWorkoutTimerBinding
    private lateinit var adapter: WorkoutTimerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<FragmentWorkoutTimerBinding>(
            inflater,
            R.layout.fragment_workout_timer, container, false
        )
        // Lets LiveData bound in the layout update while this sheet's lifecycle is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = viewModel ?: return // restored without it: dismissed in onCreate
        binding.viewModel = viewModel

        adapter = WorkoutTimerAdapter(childFragmentManager, viewModel)

        val viewPager: ViewPager = view.findViewById(R.id.workout_timer_viewpager)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                return
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                return
            }

            override fun onPageSelected(position: Int) {
                // Positions outside 0 to 2 leave the state unchanged; for example, selecting the
                // third page sets Intervals.
                when (position) {
                    0 -> viewModel.viewState = WorkoutTimerViewModel.ViewState.Stopwatch
                    1 -> viewModel.viewState = WorkoutTimerViewModel.ViewState.Timer
                    2 -> viewModel.viewState = WorkoutTimerViewModel.ViewState.Intervals
                }
            }
        })

        val tabLayout: TabLayout = view.findViewById(R.id.workout_timer_tabs)
        tabLayout.setupWithViewPager(viewPager)
        // The state's ordinal is used as a page index, so the enum's order must match the
        // positions mapped in onPageSelected; setting both the tab and the pager keeps them in
        // step from the start.
        tabLayout.getTabAt(viewModel.viewState.ordinal)?.select()
        viewPager.currentItem = viewModel.viewState.ordinal

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs on a cancel such as a back press or a touch outside, not when dismiss() is called,
        // as in onCreate.
        onDialogDismiss()
    }
}
