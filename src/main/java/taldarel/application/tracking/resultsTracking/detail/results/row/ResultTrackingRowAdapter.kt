/*
 * Binds one ResultSet as a row of cells: cell 0 holds the set number and a notes marker, and each
 * later cell holds that set's value for one ResultRecordColumn. The caller assigns set, section
 * and columns before binding. A tap on any cell passes the adapter's current set, its section (or
 * -1 when unset) and the cell position to resultClickHandler.
 */
package taldarel.application.tracking.resultsTracking.detail.results.row

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.tracking.resultsTracking.detail.results.ResultClickDelegate
import taldarel.model.ResultRecordColumn
import taldarel.model.ResultSet

class ResultTrackingRowAdapter(val context: Context, val resultClickHandler: ResultClickDelegate?): RecyclerView.Adapter<ResultTrackingRowAdapter.ViewHolder>() {

    var set: ResultSet? = null
    var section: Int? = null
    var didSelect: ((Int, Int) -> Unit)? = null
    var columns: List<ResultRecordColumn> = listOf()

    /// UI
    override fun getItemCount(): Int = columns.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_result_tracking_data_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Without a set the holder is left as it was, including any content left over from an
        // earlier bind.
        val set = set ?: return
        // Views are recycled, so the background and divider are hidden first, and only the header
        // case turns the background back on.
        holder.bg.visibility = View.INVISIBLE
        holder.divider.visibility = View.INVISIBLE

        if(position == 0) {
            holder.title.text = set.set_number.toString()
            holder.title.setTextColor(context.getColor(R.color.colorAccent))
            holder.bg.visibility = View.VISIBLE
            holder.notes.visibility = if(set.note.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        } else {
            // Cell positions are offset by the header: position 1 reads columns[0] and position 3
            // reads columns[2].
            holder.title.text = set.recordValue(columns[position - 1].id)
            holder.notes.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.i("pos", position.toString())
                Log.i("set", set.set_number.toString())
                // The adapter's set is read again at click time
                this@ResultTrackingRowAdapter.set?.let { currentSet ->
                    resultClickHandler?.resultDidSelect(currentSet, section ?: -1, position)
                }
            }
        })
    }

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.result_tracking_data_label)
        var bg: CardView = item.findViewById(R.id.result_tracking_set_bg)
        var notes: ImageView = item.findViewById(R.id.result_tracking_notes)
        var divider: ImageView = item.findViewById(R.id.result_tracking_divider)
    }
}
