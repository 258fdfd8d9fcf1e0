/*
 * Builds a horizontal header row of column titles. Position 0 shows the fixed label "Sets" and
 * each later position shows the name of the matching column, so the row always has one more cell
 * than items. It reuses the data-cell layout, hiding that layout's background card and notes icon
 * and greying the title text.
 */
package taldarel.application.tracking.resultsTracking.detail.results.row

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.ResultRecordColumn

class ResultTrackingColumnHeaderAdapter(val context: Context): RecyclerView.Adapter<ResultTrackingColumnHeaderAdapter.ViewHolder>() {

    /**
     * Callers replace this list and then notify the adapter, because nothing here observes changes
     * to it.
     */
    var items: List<ResultRecordColumn> = listOf()

    /// UI
    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_result_tracking_data_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(position == 0) {
            holder.title.text = "Sets"
        } else {
            // Shifts the index by one to skip the leading "Sets" cell, so position 1 shows
            // items[0].
            holder.title.text = items[position - 1].name
        }
        // INVISIBLE rather than GONE keeps the card and icon taking up layout space in each header
        // cell.
        holder.bg.visibility = View.INVISIBLE
        holder.notes.visibility = View.INVISIBLE
        holder.title.setTextColor(context.getColor(R.color.colorCoolGrey))
    }

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.result_tracking_data_label)
        var bg: CardView = item.findViewById(R.id.result_tracking_set_bg)
        var notes: ImageView = item.findViewById(R.id.result_tracking_notes)
    }
}
