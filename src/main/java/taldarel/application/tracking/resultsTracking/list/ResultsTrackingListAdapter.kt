/*
 * Displays ResultTracking entries in a RecyclerView, one card per entry with its name and latest
 * record date. A data-binding attribute feeds each new list to the adapter through update, which
 * replaces the list and redraws every row. Tapping a row passes the matching entry to didSelect,
 * if one is set.
 */
package taldarel.application.tracking.resultsTracking.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.ResultTracking

class ResultsTrackingListAdapter: RecyclerView.Adapter<ResultsTrackingListAdapter.ViewHolder>() {

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {

        var title: TextView = item.findViewById(R.id.workout_item_title)
        var date: TextView = item.findViewById(R.id.workout_item_exercises)
        var icon: CardView = item.findViewById(R.id.workout_list_item_icon)

        init {
            item.setOnClickListener {
                // The position is read at tap time, so the entry comes from whatever list items
                // holds at that moment.
                didSelect?.invoke(items[adapterPosition])
            }
        }
    }

    var items: List<ResultTracking> = emptyList()
    var didSelect: ((ResultTracking) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position].name
        // An entry with no latest record shows an empty string.
        holder.date.text = items[position].latest_record?.date ?: ""
        holder.icon.visibility = View.GONE
    }

    // Update items and notify adapter

    fun update(items: List<ResultTracking>) {
        this.items = items
        notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:items")
        fun bindItems(recyclerView: RecyclerView, items: List<ResultTracking>?) {
            // The RecyclerView must already have this adapter attached; a null list is shown as an
            // empty one.
            val adapter = recyclerView.adapter as ResultsTrackingListAdapter
            adapter.update(items ?: emptyList())
        }
    }
}
