/*
 * Lists habits by title in a RecyclerView and reports a tapped habit through the didSelect
 * callback.
 */
package taldarel.application.tracking.habits.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.Habit

class HabitsListAdapter : RecyclerView.Adapter<HabitsListAdapter.ViewHolder>() {
    var listItems = listOf<Habit>()
    /**
     * Optional tap handler; while it is null, taps on rows do nothing.
     */
    var didSelect: ((Habit) -> Unit)? = null

    override fun getItemCount(): Int = listItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_cell_coaching_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = listItems[position].title
    }

    /**
     * Inner, so the click handler can read the adapter's current listItems and didSelect.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.listItemTitle)

        init {
            // The position is read when the tap happens, not when the holder is built, because one
            // holder is reused for many rows.
            itemView.setOnClickListener { didSelect?.invoke(listItems[adapterPosition]) }
        }
    }
}
