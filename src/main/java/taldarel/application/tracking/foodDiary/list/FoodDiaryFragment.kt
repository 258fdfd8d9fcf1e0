/*
 * Shows one day's food diary as two tabbed pages with a button that changes the day. The
 * coordinator supplies the view model. onCreateView binds it and sets its current date, and
 * onActivityCreated then wires the action bar, pager, tabs and date button and hands the view
 * model an error handler. Picking a date and retrying after a loading error both go through the
 * view model, which reloads the chosen day.
 */
package taldarel.application.tracking.foodDiary.list

import android.app.DatePickerDialog
import android.icu.util.Calendar
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentFoodDiaryBinding
import java.util.Date
import taldarel.coordinators.TrackingCoordinator
import taldarel.model.TrackingMenuItem
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

/**
 * The food diary of one day: meals and drinks pages under a date selector.
 * Use the [FoodDiaryFragment.newInstance] factory method to create an instance of this fragment.
 */
class FoodDiaryFragment : Fragment() {

    private lateinit var adapter: FoodDiaryAdapter
    private lateinit var pager: ViewPager
    private lateinit var tabs: TabLayout
    private lateinit var viewModel: FoodDiaryViewModel
    private lateinit var binding: FragmentFoodDiaryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the coordinator, not made per fragment; onCreateView reads whatever date it
        // already holds.
        viewModel = TrackingCoordinator.getFoodDiaryViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_food_diary, container, false)
        // Reuses the date the view model already has selected, or today when it has none, and
        // passes it back through setCurrentDate.
        viewModel.setCurrentDate(viewModel.selectedDate.value ?: Date())
        binding.viewModel = viewModel
        // Data binding observes the view model's LiveData only once a lifecycle owner is set.
        binding.lifecycleOwner = this

        tabs = binding.root.findViewById(R.id.foodDiaryTabs)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = TrackingMenuItem.FoodDiary.title
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.show()
        // Without this, onOptionsItemSelected never receives the up arrow enabled just above.
        setHasOptionsMenu(true)

        // The pages are nested fragments, so they belong to this fragment's child manager.
        this.adapter = FoodDiaryAdapter(childFragmentManager)
        this.pager = binding.root.findViewById(R.id.foodDiaryViewPager)
        this.pager.adapter = adapter
        // The tabs take their labels from the adapter's getPageTitle.
        tabs.setupWithViewPager(this.pager)

        //region Date Picker
        val foodDiaryCalendar = requireView().findViewById<Button>(R.id.foodDiaryCalendar)
        foodDiaryCalendar.setOnClickListener {
            openDatePicker()
        }
        //endregion

        viewModel.displayLoadingError = {
            activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                // The dialog's "Try again" reloads the selected day.
                reload()
            } }
        }
    }

    /**
     * Seeds the dialog from the selected date or today. Calendar.MONTH is zero-based, which is
     * what DatePickerDialog takes, so no shift is needed.
     */
    private fun openDatePicker() {
        val calendar = Calendar.getInstance()

        calendar.time = viewModel.selectedDate.value ?: Date()

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Two paths set the date. The listener runs on OK, and onDateChanged runs on every tap in
        // the calendar.
        val picker = object : DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, y, m, d ->
            calendar.set(y, m, d)
            viewModel.setCurrentDate(calendar.time)
        }, year, month, day) {
            override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                super.onDateChanged(view, year, month, dayOfMonth)
                // A tap applies the day at once and closes the dialog. calendar.set changes only
                // year, month and day, so the seeded time of day is kept.
                calendar.set(year, month, dayOfMonth)
                viewModel.setCurrentDate(calendar.time)
                this.dismiss()
            }
        }
        val datePicker = picker.datePicker
        // Weeks in the calendar start on Monday.
        datePicker.firstDayOfWeek = Calendar.MONDAY
        picker.show()
    }

    fun reload() {
        viewModel.reloadSelectedDate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like the back button.
                activity!!.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment FoodDiaryFragment.
         */
        @JvmStatic
        fun newInstance() =
            FoodDiaryFragment().apply {
                // Arguments start as an empty bundle.
                arguments = Bundle()
            }
    }
}
