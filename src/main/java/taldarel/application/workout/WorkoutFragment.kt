/*
 * Shows one workout as a two-page ViewPager whose pages an action-bar menu switches between, page
 * 0 for the list and page 1 for the card, with the icons swapped to mark the current page. The
 * workout view model comes from WorkoutCoordinator in onCreate, and onCreateView builds the
 * binding and the pager. onActivityCreated, which runs once the view exists, wires the timer view
 * model, the action bar and the timer buttons. onDestroy calls shutdown on the timer view model's
 * tts.
 */
package taldarel.application.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentWorkoutBinding

import taldarel.application.workout.timer.WorkoutTimerFragment
import taldarel.application.workout.timer.WorkoutTimerViewModel
import taldarel.coordinators.WorkoutCoordinator

/**
 * This class is responsible for displaying a workout.
 *
 * A fragment for viewing a workout, allowing the user to navigate between the list and solo exercise views
 *  so that all of the details of an exercise can be seen.
 */
class WorkoutFragment : Fragment() {
    private lateinit var binding: FragmentWorkoutBinding
    private lateinit var viewModel: WorkoutViewModel
    private lateinit var timerViewModel: WorkoutTimerViewModel
    private lateinit var adapter: WorkoutAdapter
    private lateinit var viewPager: ViewPager
    /**
     * Set only in onOptionsItemSelected, so it follows menu choices and not swipes between pages.
     */
    private var isCardViewVisible = false
    /**
     * Replaced with a new dialog on each press of the timer button.
     */
    private var timer: WorkoutTimerFragment? = null
    private lateinit var listMenuItem: MenuItem
    private lateinit var cardMenuItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = WorkoutCoordinator.getWorkoutViewModel()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_workout, container, false)
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        adapter = WorkoutAdapter(childFragmentManager)
        viewPager = binding.root.findViewById(R.id.workoutViewPager)
        viewPager.adapter = adapter

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Built here rather than in onCreate because it takes the activity, which the double-bang
        // requires to be attached.
        timerViewModel = WorkoutTimerViewModel(activity!!)

        // Giving the binding a lifecycle owner lets the layout's expressions follow LiveData in
        // the timer view model.
        binding.setLifecycleOwner(this);
        binding.timerViewModel = timerViewModel

        (activity as AppCompatActivity).supportActionBar?.title = viewModel.workout.title

        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)

        view!!.findViewById<LinearLayout>(R.id.workout_timer_button).setOnClickListener {
            // The callback handed to the dialog binds the same lifecycle owner and timer view
            // model to this fragment's layout again.
            timer = WorkoutTimerFragment(timerViewModel) {
                binding.setLifecycleOwner(this);
                binding.timerViewModel = timerViewModel
            }
            timer?.show(activity!!.supportFragmentManager, "dialog")
        }

        view!!.findViewById<ImageView>(R.id.workout_timer_stop_start).setOnClickListener {
            timerViewModel.toggleTimer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        timerViewModel.tts.shutdown()
    }

    companion object {
        @JvmStatic
        fun newInstance(): WorkoutFragment = WorkoutFragment().apply {
            // The bundle is left empty, and this class reads no arguments.
            arguments = Bundle().apply { }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        (activity as AppCompatActivity).supportActionBar?.title = viewModel.workout.title
        inflater.inflate(R.menu.workout_tabs, menu)

        listMenuItem = menu.findItem(R.id.action_list)
        cardMenuItem = menu.findItem(R.id.action_card)

        // Must come after both findItem calls, because it writes to the two lateinit menu items.
        updateSelectedMenuItem()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home case returns true directly; the list and card cases fall through to the
        // superclass result.
        when (item.itemId) {
            android.R.id.home-> {
                activity!!.onBackPressed()
                return true
            }

            R.id.action_list -> {
                viewPager.setCurrentItem(0, true)
                isCardViewVisible = false
                updateSelectedMenuItem()
            }

            R.id.action_card -> {
                viewPager.setCurrentItem(1, true)
                isCardViewVisible = true
                updateSelectedMenuItem()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Turns on the icon of the chosen view and turns off the other, for example card_on with
     * list_off when isCardViewVisible is true.
     */
    private fun updateSelectedMenuItem() {
        if (isCardViewVisible) {
            cardMenuItem.icon = AppCompatResources.getDrawable(activity!!, R.drawable.workout_card_on)
            listMenuItem.icon = AppCompatResources.getDrawable(activity!!, R.drawable.workout_list_off)
        } else {
            cardMenuItem.icon = AppCompatResources.getDrawable(activity!!, R.drawable.workout_card_off)
            listMenuItem.icon = AppCompatResources.getDrawable(activity!!, R.drawable.workout_list_on)
        }
    }
}
