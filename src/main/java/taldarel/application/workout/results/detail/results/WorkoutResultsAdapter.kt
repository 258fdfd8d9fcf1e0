/*
 * Shows one exercise result as a vertical list of day sections, each holding its own nested list
 * of sets. A data-binding attribute passes the result to update, which stores it and redraws every
 * section. Each section's ResultTrackingSectionAdapter gets that day's sets, with the result's
 * recordsets as columns. Taps from every section go through one shared delegate, which adds the
 * current result before calling didSelect.
 */
package taldarel.application.workout.results.detail.results

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.tracking.resultsTracking.detail.results.ResultClickDelegate
import taldarel.application.tracking.resultsTracking.detail.results.section.ResultTrackingSectionAdapter
import taldarel.model.ExerciseResult
import taldarel.model.ResultRecordsDay
import taldarel.model.ResultSet

class WorkoutResultsAdapter(val context: Context, var didSelect: (result: ExerciseResult, resultSet: ResultSet, section: Int, setIndex: Int) -> Unit): RecyclerView.Adapter<WorkoutResultsAdapter.ViewHolder>() {

    /**
     * Null until update runs, and item count is then zero.
     */
    private var item: ExerciseResult? = null

    private val resultClickHandler = object : ResultClickDelegate {
        override fun resultDidSelect(resultSet: ResultSet, section: Int, setIndex: Int) {
            // With no result stored, the tap is dropped.
            item?.let {
                didSelect(it, resultSet, section, setIndex)
            }
        }
    }

    // Days are shown newest first
    private fun getSets(): List<ResultRecordsDay> {
        // Rebuilt on each call: records_by_day [Mon, Tue, Wed] gives Wed at position 0.
        return item?.records_by_day?.reversed() ?: emptyList()
    }

    override fun getItemCount(): Int {
        return getSets().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.list_cell_result_tracking_section, parent, false)
        return ViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = getSets()[position].date
        // Index in the reversed list, so section 0 is the newest day, and that index comes back
        // through didSelect.
        holder.adapter.section = position
        holder.adapter.items = getSets()[position].sets
        holder.adapter.columns = item?.recordsets ?: emptyList()
        holder.adapter.notifyDataSetChanged()
    }

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {
        var title: TextView
        var list: RecyclerView
        var adapter: ResultTrackingSectionAdapter
        init {
            title = item.findViewById(R.id.result_tracking_section_title)
            list = item.findViewById(R.id.result_tracking_section_list)
            // Each holder keeps one nested adapter across recycling, and onBindViewHolder
            // overwrites all its data.
            adapter = ResultTrackingSectionAdapter(context, resultClickHandler)
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
    }

    //MARK Binding logic
    companion object {
        @BindingAdapter("android:result")
        @JvmStatic fun bindResult(recyclerView: RecyclerView, result: ExerciseResult?) {
            // Throws unless a WorkoutResultsAdapter is already attached when the binding runs.
            val adapter = recyclerView.adapter as WorkoutResultsAdapter
            adapter.update(result)
        }
    }

    fun update(item: ExerciseResult?) {
        this.item = item
        this.notifyDataSetChanged()
    }

}
