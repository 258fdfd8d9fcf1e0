/*
 * Shows the adherence chart for one date in a list, lets the user pick another date, and saves the
 * edited chart. onCreate takes a shared view model from TrackingCoordinator. onCreateView binds
 * that view model to the layout and sets it to today. onActivityCreated then connects the list
 * adapter, the calendar and save buttons, and the view model's loading-error callback; it must run
 * after onCreateView because it finds views through requireView(). Saving reads the chart data
 * held by the adapter, not by the view model.
 */
package taldarel.application.tracking.adherenceChart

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentAdherenceChartBinding

import java.util.Date

import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.helpers.strServerDate
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class AdherenceChartFragment : Fragment() {
    private lateinit var viewModel: AdherenceChartViewModel
    private lateinit var binding: FragmentAdherenceChartBinding
    private lateinit var adherenceChartListView: RecyclerView
    private val adapter = AdherenceChartAdapter()
    private lateinit var save : Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewModel = TrackingCoordinator.adherenceChartViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding =
            DataBindingUtil.inflate(
                inflater, R.layout.fragment_adherence_chart, container, false
            )
        // This runs every time the view is created, so a date chosen earlier is replaced with
        // today when the view is rebuilt.
        viewModel.setCurrentDate(Date())
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title =
            getString(R.string.title_tracking_adherence_chart)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setHasOptionsMenu(true)

        this.adherenceChartListView = this.requireView().findViewById(R.id.adherenceChartList)

        this.adherenceChartListView.layoutManager = LinearLayoutManager(context)

        this.adherenceChartListView.adapter = adapter

        this.requireView().findViewById<Button>(R.id.adherenceChartCalendar).setOnClickListener {
            this.openDatePicker()
        }

        save = this.requireView().findViewById(R.id.adherence_chart_save)

        save.setOnClickListener {
            saveChart()
        }

        // If loading fails, the dialog's retry reloads by setting the selected date again, or
        // today when no date is selected.
        viewModel.displayLoadingError = {
            activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                viewModel.setCurrentDate(viewModel.selectedDate.value ?: Date())
            } }
        }
    }

    /**
     * Does nothing while the adapter has no chart data. If a save fails, the retry action calls
     * this method again, so one save can be retried any number of times.
     */
    fun saveChart() {
        val chartData = adapter.chartData
        if (chartData != null) {
            viewModel.saveChart(chartData) { result: Result<Boolean> ->
                if (result.isFailure) {
                    activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) {
                        saveChart()
                    } }
                }
            }
        }
    }

    private fun openDatePicker() {
        val calendar = Calendar.getInstance()
        // The picker opens on today if there is no current date or if strServerDate returns null
        // for it.
        val currentDate = viewModel.currentDate.value?.strServerDate() ?: Date()
        calendar.time = currentDate

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so March gives 2, which is the form DatePickerDialog
        // expects.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = object : DatePickerDialog(
            activity!!,
            DatePickerDialog.OnDateSetListener { _, y, m, d ->
                calendar.set(y, m, d)
                viewModel.setCurrentDate(calendar.time)
            }, year, month, day
        ) {
            // Tapping a day applies it and closes the dialog at once, without waiting for OK. The
            // listener above sets the same date when the date is confirmed through the dialog's
            // button.
            override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                super.onDateChanged(view, year, month, dayOfMonth)

                calendar.set(year, month, dayOfMonth)
                viewModel.setCurrentDate(calendar.time)

                this.dismiss()
            }
        }

        val picker = dialog.datePicker
        // Weeks in the picker start on Monday.
        picker.firstDayOfWeek = Calendar.MONDAY
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action bar's up arrow, enabled in onActivityCreated, acts as the back button.
            android.R.id.home -> {
                this.activity!!.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            AdherenceChartFragment().apply {
                // An empty arguments bundle, since the fragment reads no arguments.
                arguments = Bundle()
            }
    }
}
