/*
 * Shows a habit's check-in results as a ring chart, with a count and a percentage for each
 * check-in state. The view model comes from TrackingCoordinator in onCreate. Once the activity is
 * created, the chart is configured and update runs on the current events. It runs again on each
 * change that the view model's events deliver, and it recounts yes, no and missed through the
 * getters.
 */
package taldarel.application.tracking.habits.detail.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.taldarel.ptd.R

import taldarel.application.tracking.habits.detail.HabitDetailViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.model.CheckInState
import taldarel.model.HabitEvent

class HabitStatsFragment : Fragment() {
    private lateinit var chart: PieChart

    private lateinit var viewModel: HabitDetailViewModel
    /**
     * Holds the list last passed to update, and each count getter below is recomputed from it on
     * every read.
     */
    var events = listOf<HabitEvent>()
    val yes get() = events.count { it.checkedIn == CheckInState.Yes }
    val no get() = events.count { it.checkedIn == CheckInState.No }
    val missed get() = events.count { it.checkedIn == CheckInState.Missed }
    /**
     * Int plus Int plus Float gives a Float, so the percentage divisions in update are floating
     * point. For example, yes 3, no 1 and missed 0 give a total of 4.0 and a yes share shown as
     * 75.00.
     */
    val total get() = yes + no + missed.toFloat()

    companion object {
        @JvmStatic
        fun newInstance() = HabitStatsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is taken from TrackingCoordinator rather than created here, so it must
        // already be set there before this fragment's onCreate runs.
        viewModel = TrackingCoordinator.habitDetailViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_habit_stats, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The chart must be bound before the observer is registered and update is called below,
        // because update writes its data.
        chart = requireView().findViewById(R.id.habits_chart)

        chart.isUsePercentValues = true
        chart.description.isEnabled = false
        chart.isDrawHoleEnabled = true
        chart.setHoleColor(requireContext().getColor(R.color.colorSmoke))
        chart.setDrawEntryLabels(false)
        chart.legend.isEnabled = false

        chart.holeRadius = 80f


        // Observing with the fragment as owner ties deliveries to its lifecycle. The direct call
        // after it draws the current value at once, or an empty list when no value is set yet.
        viewModel.events.observe(this, Observer { update(it) })
        update(viewModel.events.value ?: emptyList())
    }

    fun update(events: List<HabitEvent>) {
        this.events = events;
        // Colours follow the order of the entries: yes, no, missed
        val colors = listOf(
            requireContext().getColor(R.color.colorAccent),
            requireContext().getColor(R.color.colorPrimary),
            requireContext().getColor(R.color.colorCoolGrey)
            )

        val entries = listOf<PieEntry>(
            PieEntry(yes.toFloat()),
            PieEntry(no.toFloat()),
            PieEntry(missed.toFloat()))

        val dataset = PieDataSet(entries, viewModel.habit.title)

        dataset.setColors(colors)
        dataset.setDrawValues(false)
        chart.data = PieData(dataset)

        // Invalidating makes the chart redraw with the data set just above.
        chart.invalidate()

        // Counts are shown as plain integers, and the percentages below divide each count by the
        // Float total.
        requireView().findViewById<TextView>(R.id.habit_yes_total).text = "$yes"
        requireView().findViewById<TextView>(R.id.habit_no_total).text = "$no"
        requireView().findViewById<TextView>(R.id.habit_missed_total).text = "$missed"

        requireView().findViewById<TextView>(R.id.habit_yes_percent).text = "%.2f".format(yes / total * 100)
        requireView().findViewById<TextView>(R.id.habit_no_percent).text = "%.2f".format(no / total * 100)
        requireView().findViewById<TextView>(R.id.habit_missed_percent).text = "%.2f".format(missed / total * 100)


    }


}
