/*
 * Shows one result tracking as a list of day sections, newest first, each with its own nested list
 * of result sets. A data-binding attribute passes the tracking to update(), which stores it and
 * redraws every row. Each row fills its own section adapter with that day's sets and the
 * tracking's record columns. Clicks in any section come back through one shared handler and are
 * passed to didSelect together with the current tracking.
 */
package taldarel.application.tracking.resultsTracking.detail.results

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.tracking.resultsTracking.detail.results.section.ResultTrackingSectionAdapter

class ResultTrackingResultsAdapter(val context: Context, var didSelect: (item: taldarel.model.ResultTracking, set: taldarel.model.ResultSet, section: Int, position: Int) -> Unit) :
    RecyclerView.Adapter<ResultTrackingResultsAdapter.ViewHolder>() {

    /**
     * Recomputed on every access from the current item, so rows follow update() at once; with days
     * [A, B, C], row 0 shows C, and a null item gives no rows.
     */
    private val sets: List<taldarel.model.ResultRecordsDay> get() = item?.records_by_day?.reversed() ?: emptyList()
    private var item: taldarel.model.ResultTracking? = null

    /**
     * All section adapters share this handler; a click that arrives while item is null is dropped.
     */
    private val resultClickHandler: ResultClickDelegate = object : ResultClickDelegate {
        override fun resultDidSelect(set: taldarel.model.ResultSet, section: Int, position: Int) {
            item?.let {
                didSelect(it, set, section, position)
            }
        }
    }

    override fun getItemCount(): Int = sets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.list_cell_result_tracking_section, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = sets[position].date
        // The section index is the row position in the reversed list, not the index in
        // records_by_day.
        holder.adapter.section = position
        holder.adapter.items = sets[position].sets
        // Every row gets the same columns, taken from the whole tracking.
        holder.adapter.columns = item?.recordsets ?: emptyList()
        holder.adapter.notifyDataSetChanged()
    }

    fun update(item: taldarel.model.ResultTracking?) {
        this.item = item
        notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:result")
        fun RecyclerView.bindResult(result: taldarel.model.ResultTracking?) {
            (adapter as ResultTrackingResultsAdapter).update(result)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.result_tracking_section_title)
        var list: RecyclerView = itemView.findViewById(R.id.result_tracking_section_list)
        /**
         * Each holder keeps one section adapter and refills it on every bind.
         */
        var adapter = ResultTrackingSectionAdapter(context, resultClickHandler)

        init {
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
    }
}
