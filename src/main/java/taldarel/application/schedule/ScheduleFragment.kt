/*
 * Shows the schedule as a two-page pager (day, then week) with tabs, bound to a view model shared
 * through ScheduleCoordinator. onCreate must run before onCreateView, because the view model it
 * fetches is bound into the inflated layout. onActivityCreated then finds views in binding.root
 * and wires the pager, tabs, date picker button, add-event button and the loading-error retry.
 * onResume reloads data only when RateLimiter allows the "schedule" key.
 */
package taldarel.application.schedule

import android.app.DatePickerDialog
import android.icu.util.Calendar
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentScheduleBinding
import java.util.Date
import taldarel.coordinators.ScheduleCoordinator
import taldarel.shared.helpers.RateLimiter
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay
import taldarel.shared.ui.setSingleTapOnClickListener

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 * Use the [ScheduleFragment.newInstance] factory method to create an instance of this fragment.
 */
class ScheduleFragment : Fragment() {

    /**
     * Builds the child fragments for the pager from childFragmentManager, so they are scoped to
     * this fragment rather than to the activity.
     */
    private lateinit var adapter: ScheduleAdapter
    private lateinit var pager: ViewPager
    private lateinit var tabs: TabLayout
    /**
     * Made visible when the activity is created, so the overlay shows from the start.
     */
    private lateinit var loadingSpinner: LoadingOverlay
    private lateinit var viewModel: ScheduleViewModel
    private lateinit var binding: FragmentScheduleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes from the coordinator rather than a ViewModelProvider, so other screens see the
        // same instance.
        viewModel = ScheduleCoordinator.scheduleViewModel

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_schedule, container, false)
        // Runs on every view creation, so coming back to this screen resets the selection to
        // today.
        viewModel.setCurrentDate(Date())
        binding.viewModel = viewModel
        // Needed so LiveData used in the layout's binding expressions updates the views.
        binding.lifecycleOwner = this

        tabs = binding.root.findViewById(R.id.scheduleTabs)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.title_schedule))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.show()

        this.adapter = ScheduleAdapter(childFragmentManager)
        this.pager = binding.root.findViewById(R.id.scheduleViewPager)
        // Keeps up to two pages on each side alive, so switching between day and week doesn't
        // recreate either page.
        pager.offscreenPageLimit = 2
        this.pager.adapter = adapter
        this.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                Log.i("page scrolled", position.toString())
                // Position is the leftmost visible page, so while dragging from day toward week it
                // stays 0 and the labels switch only once page 1 has settled.
                if (position == 0) { // Day is selected
                    requireView().findViewById<TextView>(R.id.scheduleDate).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.scheduleWeek).visibility = View.GONE
                } else { // Week is selected
                    requireView().findViewById<TextView>(R.id.scheduleDate).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.scheduleWeek).visibility = View.VISIBLE
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // Builds one tab per adapter page, titled by the adapter, and keeps tab and page selection
        // in step.
        tabs.setupWithViewPager(this.pager)

        loadingSpinner = requireView().findViewById(R.id.loadingOverlay)
        loadingSpinner.visibility = View.VISIBLE

        //region Date Picker
        val scheduleCalendar = requireView().findViewById<Button>(R.id.scheduleCalendar)
        scheduleCalendar.setOnClickListener {
            openDatePicker()
        }
        //endregion

        val addEventFab = requireView().findViewById<FloatingActionButton>(R.id.schedule_add_event_btn)
        addEventFab.setSingleTapOnClickListener {
            viewModel.didSelectAddEvent()
        }

        // Runs when loading fails; if the fragment is detached, activity is null and no dialog is
        // shown, while the dialog's retry calls reloadSchedule.
        viewModel.displayLoadingError = {
            activity?.let {
                ErrorDialog.displayError(it, ErrorType.Loading) {
                    reloadSchedule()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume until the "schedule" key is throttled, so quick back-and-forth
        // navigation doesn't refetch each time.
        if (RateLimiter.shouldFetch("schedule")) {
            reloadSchedule()
        }
    }

    private fun openDatePicker() {
        val calendar = Calendar.getInstance()

        // Opens the picker on the selected date, or on today if none is set yet.
        calendar.time = viewModel.selectedDate.value ?: Date()

        val year = calendar.get(Calendar.YEAR)
        // Zero-based, as DatePickerDialog expects, so March is 2 and passes through unchanged.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val picker = object : DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, y, m, d ->
            calendar.set(y, m, d)
            viewModel.setCurrentDate(calendar.time)
        }, year, month, day) {
            // Fires on each tap in the calendar, so picking a day applies it and closes the dialog
            // without pressing OK.
            override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                super.onDateChanged(view, year, month, dayOfMonth)
                calendar.set(year, month, dayOfMonth)
                viewModel.setCurrentDate(calendar.time)
                this.dismiss()
            }
        }
        val datePicker = picker.datePicker
        // Lays out the picker's calendar grid with weeks starting on Monday.
        datePicker.firstDayOfWeek = Calendar.MONDAY
        picker.show()
    }

    fun reloadSchedule() {
        viewModel.reload()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment ScheduleFragment.
         */
        @JvmStatic
        fun newInstance() =
            ScheduleFragment().apply {
                // Sets an empty Bundle, so arguments is not null for code that reads it.
                arguments = Bundle()
            }
    }
}
