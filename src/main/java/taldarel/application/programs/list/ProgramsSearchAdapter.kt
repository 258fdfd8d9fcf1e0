/*
 * Displays program search results in a RecyclerView, where each row shows either a matching
 * workout or a whole program with its workout count. Data arrives through update, typically from
 * the data-binding adapter bindItems, which replaces the list and redraws every row. Taps pass the
 * item at the row's current position to the optional didSelect callback.
 */
package taldarel.application.programs.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.ProgramListItem
import taldarel.shared.helpers.pluralise

class ProgramsSearchAdapter(val context: Context): RecyclerView.Adapter<ProgramsSearchAdapter.ViewHolder>() {

    /**
     * Replaced wholesale by update. Both row binding and click lookup index into it, so it must
     * not change without notifying the adapter.
     */
    var results: List<ProgramListItem> = emptyList()
    var didSelect: ((ProgramListItem) -> Unit)? = null

    override fun getItemCount() = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (results[position].isWorkout) {
            // For a workout match, the workout's own name leads when present, and the program name
            // moves to the subtitle.
            holder.title.text = results[position].matching_workout_name ?: results[position].name
            holder.subTitle.text = results[position].name
            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.workout_listing))
        } else {
            holder.title.text = results[position].name
            val workouts: Int = results[position].number_of_workouts
            // The count is formatted into the label and then given to pluralise with the same
            // number, so the word form follows the count.
            holder.subTitle.text = String.format("%s Workout", workouts).pluralise(workouts)
            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.program))
        }

    }

    fun update(items: List<ProgramListItem>) {
        results = items
        this.notifyDataSetChanged()
    }


    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.workout_item_title)
        var subTitle: TextView = item.findViewById(R.id.workout_item_exercises)
        var icon: ImageView = item.findViewById(R.id.list_menu_icon)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so the lookup uses the row's current place
                // after updates.
                didSelect?.invoke(results[adapterPosition])
            }
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:results")
        fun bindItems(recyclerView: RecyclerView, items: List<ProgramListItem>?) {
            // The cast throws unless a ProgramsSearchAdapter is already attached. A null list
            // becomes empty.
            val adapter = recyclerView.adapter as ProgramsSearchAdapter
            adapter.update(items.orEmpty())
        }
    }
}
