/*
 * Builds a vertical list in which position 0 is a column-header row and each later position is one
 * result set. Each row holds its own horizontal RecyclerView. The header row passes columns to a
 * column-header adapter. Each value row passes section, the set at position - 1 and columns to a
 * row adapter that also receives the click delegate. These fields are read only at bind time, so
 * callers set them and then notify this adapter.
 */
package taldarel.application.tracking.resultsTracking.detail.results.section

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.tracking.resultsTracking.detail.results.ResultClickDelegate
import taldarel.application.tracking.resultsTracking.detail.results.row.ResultTrackingColumnHeaderAdapter
import taldarel.application.tracking.resultsTracking.detail.results.row.ResultTrackingRowAdapter
import taldarel.model.ResultRecordColumn
import taldarel.model.ResultSet

class ResultTrackingSectionAdapter(val context: Context,
                                   val resultClickHandler: ResultClickDelegate?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TYPE_HEADER = 0
        private val TYPE_VALUE = 1
    }

    /**
     * A null section is passed to the row adapters as -1.
     */
    var section: Int?  = null
    var didSelect: ((Int, Int, Int) -> Unit)? = null
    var items: List<ResultSet> = listOf()
    var columns: List<ResultRecordColumn> = listOf()

    /// UI
    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return run {
            when(viewType) {
                TYPE_HEADER -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_result_tracking_row, parent, false)
                    HeaderViewHolder(view)
                }
                TYPE_VALUE -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_result_tracking_row, parent, false)
                    ValueViewHolder(view)
                }
                else -> {
                    throw IllegalArgumentException("Invalid view type")
                }
            }
        }
    }

    /**
     * Only the first position is the header, so with three sets, positions 1 to 3 bind items[0] to
     * items[2].
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            else -> TYPE_VALUE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is HeaderViewHolder) {
            holder.adapter.items = columns
            // View holders and their nested adapters are reused across binds, so the nested list
            // must be refreshed after its data is swapped.
            holder.adapter.notifyDataSetChanged()
        } else if(holder is ValueViewHolder) {
            holder.adapter.section = section ?: -1
            holder.adapter.set = items[position - 1]
            holder.adapter.columns = columns
            holder.adapter.notifyDataSetChanged()
        }
    }

    inner class ValueViewHolder(item: View): RecyclerView.ViewHolder(item) {
        var list: RecyclerView = item.findViewById(R.id.result_tracking_row_list)
        /**
         * Each value row creates its own nested adapter once, when the view holder is created, and
         * reuses it on every rebind.
         */
        var adapter: ResultTrackingRowAdapter = ResultTrackingRowAdapter(context, resultClickHandler)
        init {
            list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = adapter
        }
    }

    inner class HeaderViewHolder(item: View): RecyclerView.ViewHolder(item) {
        var list: RecyclerView = item.findViewById(R.id.result_tracking_row_list)
        var adapter: ResultTrackingColumnHeaderAdapter = ResultTrackingColumnHeaderAdapter(context)
        init {
            list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = adapter

            // The header width is fixed when the holder is created, at 50 dp for each column plus
            // one more for the "Sets" cell. For example, 4 columns give 250 dp, which is then
            // converted to pixels. Columns set after this holder exists do not resize it.
            val layoutParams = list.layoutParams
            layoutParams.width = TypedValue.applyDimension (
                TypedValue.COMPLEX_UNIT_DIP,
                ((columns.size + 1) * 50).toFloat(),
                    context.resources.displayMetrics
                ).toInt()
        }
    }
}
