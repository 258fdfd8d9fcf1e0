/*
 * Draws a line chart of one or two record series from the shared tracking detail view model,
 * plotting each day's value against that day's date. onCreate takes the view model from
 * TrackingCoordinator, onActivityCreated styles the chart and starts observing the view model's
 * result, and each change rebuilds the chart data through updateChart. The view model's
 * recordIndexLeft always picks the first series, and the optional recordIndexRight adds a second
 * one. onDestroyView removes the observer.
 */
package taldarel.application.tracking.resultsTracking.detail.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.taldarel.ptd.R
import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.helpers.strServerDate
import java.text.DateFormat
import java.util.Date

class ResultTrackingChartFragment: Fragment() {

    private lateinit var chart: LineChart
    private lateinit var viewModel: ResultTrackingDetailViewModel
    // x values are timestamps in milliseconds
    private var formatter: ValueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return DateFormat.getDateInstance(DateFormat.SHORT).format(Date(value.toLong()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from TrackingCoordinator rather than a ViewModelProvider, so this
        // fragment reads whatever instance the coordinator holds; it must be set here, before
        // onActivityCreated subscribes to it.
        viewModel = TrackingCoordinator.resultTrackingDetailViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_tracking_chart, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView() succeeds here because onCreateView has already returned the inflated
        // layout.
        chart = requireView().findViewById(R.id.result_tracking_chart)

        val description = Description()
        description.text = ""
        chart.description.isEnabled = false
        // Zooming and vertical dragging are off, so the user can only pan the chart horizontally.
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setDragYEnabled(false)
        chart.setDragXEnabled(true)
        chart.setDrawGridBackground(true)
        chart.setGridBackgroundColor(this.context!!.getColor(R.color.colorSmoke))

        // The fragment is the lifecycle owner; the passed result is ignored because updateChart
        // reads viewModel.result.value itself.
        viewModel.result.observe(this,
                Observer { result ->
                    // Update the chart when the value changes
                    updateChart()
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing observers here, paired with observe in onActivityCreated, keeps a recreated
        // view from adding a second observer.
        viewModel.result.removeObservers(this)
    }

    private fun updateChart() {
        // get X-Axis
        val xAxis = chart.xAxis
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = this.context!!.getColor(R.color.colorSlate)
        xAxis.gridColor = this.context!!.getColor(R.color.colorSeparatorGrey)

        // set X-Axis value formatter to show dates
        xAxis.valueFormatter = this.formatter

        // get left and right Y-Axis
        val yAxisLeft = chart.axisLeft
        yAxisLeft.textColor = this.context!!.getColor(R.color.colorAccent)
        yAxisLeft.setDrawAxisLine(false)
        yAxisLeft.setDrawGridLines(true)
        yAxisLeft.gridColor = this.context!!.getColor(R.color.colorSeparatorGrey)

        val yAxisRight = chart.axisRight
        yAxisRight.textColor = this.context!!.getColor(R.color.colorPrimary)
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.setDrawGridLines(false)
        yAxisRight.gridColor = this.context!!.getColor(R.color.colorSeparatorGrey)


        // get the entries and add them to the chart
        val result = viewModel.result.value
        // Elvis binds tighter than <=, so a null records_by_day counts as 0; the axis styling
        // above is still applied before this early return, but the chart data is left unchanged.
        if (result == null || result.recordsets.count() <= 0 || result.records_by_day?.count() ?: 0 <= 0) {
            return
        }

        // set the left entries
        // entries have to be sorted by x for the chart to display correctly
        val leftDays = result.recordsByDaySorted.filter {
            val set = it.setsSorted.firstOrNull()
            set?.recordValue(result.recordsets[viewModel.recordIndexLeft].id) != null
        }
        val leftEntries = ArrayList<Entry>()
        for (day in leftDays) {
            val set = day.setsSorted.firstOrNull() ?: continue
            val value = set.recordValue(result.recordsets[viewModel.recordIndexLeft].id) ?: continue
            // Values that do not parse as numbers are skipped rather than plotted as zero.
            val valueFloat = value.toFloatOrNull() ?: continue
            val recordDate = strServerDate(day.date)
            // A date that strServerDate cannot parse yields null, which becomes 0 here, so that
            // day is dropped along with any date at or before the epoch.
            if ((recordDate?.time ?: 0.toLong()) > 0) {
                leftEntries.add(Entry(recordDate!!.time.toFloat(), valueFloat))
            }
        }
        // MPAndroidChart expects entries in ascending x order; a list with zero or one entry is
        // already in order.
        if (leftEntries.count() > 1) {
            leftEntries.sortBy { it.x }
        }

        // The legend label is the name followed by the units in brackets, for example a name
        // "Weight" with units "kg" gives "Weight (kg)".
        var label = String.format("%s (%s)",result.recordsets[viewModel.recordIndexLeft].name, result.recordsets[viewModel.recordIndexLeft].units)
        val leftDataSet = LineDataSet(leftEntries, label)

        leftDataSet.color = this.context!!.getColor(R.color.colorAccent)

        leftDataSet.circleColors = listOf(this.context!!.getColor(R.color.colorAccent))
        leftDataSet.circleRadius = 3f
        leftDataSet.setDrawCircleHole(false)

        leftDataSet.setDrawValues(false)

        // Reading the nullable index once into a local lets the smart cast to a non-null Int hold
        // inside the block.
        val rightIndex = viewModel.recordIndexRight
        if (rightIndex != null) {
            val rightDays = result.recordsByDaySorted.filter {
                val set = it.setsSorted.firstOrNull()
                set?.recordValue(result.recordsets[rightIndex].id) != null
            }
            val rightEntries = ArrayList<Entry>()
            for (day in rightDays) {
                val set = day.setsSorted.firstOrNull() ?: continue
                val value = set.recordValue(result.recordsets[rightIndex].id) ?: continue
                val valueFloat = value.toFloatOrNull() ?: continue
                val recordDate = strServerDate(day.date)
                if ((recordDate?.time ?: 0.toLong()) > 0) {
                    rightEntries.add(Entry(recordDate!!.time.toFloat(), valueFloat))
                }
            }
            if (rightEntries.count() > 1) {
                rightEntries.sortBy { it.x }
            }

            var axisRightDependency = yAxisRight.axisDependency
            // When both recordsets share a units_id, the right series is bound to the left axis so
            // both lines use one scale; otherwise it keeps the right axis, which is the only axis
            // styled in colorPrimary.
            if (result.recordsets[viewModel.recordIndexLeft].units_id == result.recordsets[rightIndex].units_id) {
                // the other axis is already displayed
                // switch the axis so that all lines are displayed
                axisRightDependency = yAxisLeft.axisDependency
            }

            label = String.format("%s (%s)",result.recordsets[rightIndex].name, result.recordsets[rightIndex].units)
            val rightDataSet = LineDataSet(rightEntries, label)

            rightDataSet.color = this.context!!.getColor(R.color.colorPrimary)

            rightDataSet.circleColors = listOf(this.context!!.getColor(R.color.colorPrimary))
            rightDataSet.circleRadius = 3f
            rightDataSet.setDrawCircleHole(false)

            rightDataSet.setDrawValues(false)

            rightDataSet.axisDependency = axisRightDependency

            // make the chart data
            chart.data = LineData(listOf(leftDataSet,rightDataSet))
            chart.invalidate()
        } else {
            // make the chart data without the right side items
            chart.data = LineData(leftDataSet)
            chart.invalidate()
        }


    }


}
