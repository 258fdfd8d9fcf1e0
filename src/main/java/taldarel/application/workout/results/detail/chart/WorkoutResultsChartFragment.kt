/*
 * Draws a line chart of one exercise's recorded values over days, with an optional second series.
 * The view model comes from WorkoutCoordinator in onCreate, so it must be set before
 * onActivityCreated. onActivityCreated then looks up the chart, fixes how the user can interact
 * with it, and subscribes to the view model's result. Each change to that result, plus one direct
 * call, runs updateChart. updateChart styles the axes, turns each day's first set into a point,
 * and plots the left record on the left axis. The right record, if there is one, goes on whichever
 * axis its units call for.
 */
package taldarel.application.workout.results.detail.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.taldarel.ptd.R

import taldarel.application.workout.results.detail.WorkoutResultsViewModel
import taldarel.coordinators.WorkoutCoordinator
import taldarel.model.ExerciseResult
import taldarel.shared.helpers.strServerDate
import java.text.DateFormat
import java.util.Date

class WorkoutResultsChartFragment : Fragment() {

    private lateinit var viewModel: WorkoutResultsViewModel
    // x values are timestamps in milliseconds
    private var formatter: ValueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return DateFormat.getDateInstance(DateFormat.SHORT).format(Date(value.toLong()))
        }
    }

    private lateinit var chart: LineChart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewModel = WorkoutCoordinator.getWorkoutResultsViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workout_results_chart, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView throws if the view has not been created, so the chart is only available from
        // this point on.
        this.chart = requireView().findViewById(R.id.result_tracking_chart)
        Description().text = ""
        chart.description.isEnabled = false
        // Zoom and vertical drag are disabled, so the only gesture left is scrolling sideways
        // through the dates.
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setDragYEnabled(false)
        chart.setDragXEnabled(true)
        chart.setDrawGridBackground(true)
        chart.setGridBackgroundColor(requireContext().getColor(R.color.colorSmoke))
        // The emitted value is ignored; updateChart reads viewModel.result.value itself, so each
        // change simply triggers a full redraw.
        viewModel.result.observe(this, Observer<ExerciseResult?> {
            this.updateChart()
        })
        // Draws once right away so a result that is already loaded appears without waiting for the
        // next change.
        this.updateChart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.result.removeObservers(this)
    }

    /**
     * Axis styling runs on every call, before any data checks, so an early return below still
     * styles the axes but leaves whatever data the chart already had.
     */
    private fun updateChart() {
        chart.xAxis.also { axis ->
            axis.setDrawAxisLine(false)
            axis.setDrawGridLines(true)
            axis.setPosition(XAxis.XAxisPosition.BOTTOM)
            axis.textColor = requireContext().getColor(R.color.colorSlate)
            axis.gridColor = requireContext().getColor(R.color.colorSeparatorGrey)
            axis.valueFormatter = formatter
        }

        val yAxis: YAxis = chart.axisLeft.also { axis ->
            axis.textColor = requireContext().getColor(R.color.colorAccent)
            axis.setDrawAxisLine(false)
            axis.setDrawGridLines(true)
            axis.gridColor = requireContext().getColor(R.color.colorSeparatorGrey)
        }

        val yAxis2: YAxis = chart.axisRight.also { axis ->
            axis.textColor = requireContext().getColor(R.color.colorPrimary)
            axis.setDrawAxisLine(false)
            axis.setDrawGridLines(false)
            axis.gridColor = requireContext().getColor(R.color.colorSeparatorGrey)
        }

        // The four checks return early on a null result, no recordsets, or null or empty
        // records_by_day.
        val result: ExerciseResult = this.viewModel.result.value ?: return
        if (result.recordsets.count() <= 0) return
        val records_by_day = result.records_by_day ?: return
        if (records_by_day.count() <= 0) return

        // For each day, only the first sorted set's value for the left recordset id is used. A day
        // is dropped if that value is missing, is not numeric (for example "12.5" gives y = 12.5,
        // while "abc" is dropped), or has a date that does not parse to a positive epoch time in
        // milliseconds.
        val data: MutableList<Entry> = result.recordsByDaySorted
            .filter { it.setsSorted.firstOrNull()?.recordValue(result.recordsets[viewModel.getRecordIndexLeft()].id) != null }
            .mapNotNull { day ->
                val value = day.setsSorted.firstOrNull()?.recordValue(result.recordsets[viewModel.getRecordIndexLeft()].id) ?: return@mapNotNull null
                val y: Float = value.toFloatOrNull() ?: return@mapNotNull null
                val x: Long = (day.date.strServerDate()?.time ?: 0L).takeIf { it > 0 } ?: return@mapNotNull null
                Entry(x.toFloat(), y)
            }
            .toMutableList()

        // The line data set expects entries in ascending x order, so they are sorted by timestamp.
        if (data.count() > 1) {
            data.sortBy { it.x }
        }

        // The legend label is built as "name (units)" from the left recordset.
        val dataSetMain = LineDataSet(
            data,
            String.format("%s (%s)", result.recordsets[viewModel.getRecordIndexLeft()].name, result.recordsets[viewModel.getRecordIndexLeft()].units)
        ).also { dataSet ->
            dataSet.color = requireContext().getColor(R.color.colorAccent)
            dataSet.setCircleColors(listOf(requireContext().getColor(R.color.colorAccent)))
            dataSet.circleRadius = 3f
            dataSet.setDrawCircleHole(false)
            dataSet.setDrawValues(false)
            dataSet.isHighlightEnabled = false
        }


        // A null right index means only the left series is shown.
        val recordIndexRight: Int? = viewModel.getRecordIndexRight()

        if (recordIndexRight == null) {
            chart.data = LineData(dataSetMain)
            chart.invalidate()
            return
        }


        // Builds the second series the same way as the first, using the right recordset id.
        val data2: MutableList<Entry> = result.recordsByDaySorted
            .filter { it.setsSorted.firstOrNull()?.recordValue(result.recordsets[recordIndexRight].id) != null }
            .mapNotNull { day ->
                val value = day.setsSorted.firstOrNull()?.recordValue(result.recordsets[recordIndexRight].id) ?: return@mapNotNull null
                val y: Float = value.toFloatOrNull() ?: return@mapNotNull null
                val x: Long = (day.date.strServerDate()?.time ?: 0L).takeIf { it > 0 } ?: return@mapNotNull null
                Entry(x.toFloat(), y)
            }
            .toMutableList()

        if (data2.count() > 1) {
            data2.sortBy { it.x }
        }

        // Plot on the left axis when the units match, otherwise on the right one
        val axisDependency = if (result.recordsets[viewModel.getRecordIndexLeft()].units_id == result.recordsets[recordIndexRight].units_id) {
            yAxis.axisDependency
        } else {
            yAxis2.axisDependency
        }

        val dataSetRight = LineDataSet(
            data2,
            String.format("%s (%s)", result.recordsets[recordIndexRight].name, result.recordsets[recordIndexRight].units)
        ).also { dataSet ->
            dataSet.color = requireContext().getColor(R.color.colorPrimary)
            dataSet.setCircleColors(listOf(requireContext().getColor(R.color.colorPrimary)))
            dataSet.circleRadius = 3f
            dataSet.setDrawCircleHole(false)
            dataSet.setDrawValues(false)
            dataSet.isHighlightEnabled = false
            // Pins this series to the axis chosen above, so a different unit gets its own scale on
            // the right.
            dataSet.axisDependency = axisDependency
        }

        // Both series go into a single LineData; invalidate makes the chart redraw.
        chart.data = LineData(listOf(dataSetMain, dataSetRight))
        chart.invalidate()

    }

    companion object {
        @JvmStatic
        fun newInstance() = WorkoutResultsChartFragment().apply {
            arguments = Bundle().apply { }
        }
    }
}
