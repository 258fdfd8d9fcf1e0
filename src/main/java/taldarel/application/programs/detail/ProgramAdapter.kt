/*
 * Shows workouts in a RecyclerView, with each row giving a title and an exercise count, and passes
 * taps to the optional didSelect callback. A data-binding attribute sends a list to update, which
 * swaps the items and redraws every row.
 */
package taldarel.application.programs.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import kotlin.jvm.JvmStatic

import taldarel.model.Workout
import taldarel.shared.helpers.pluralise

class ProgramAdapter : RecyclerView.Adapter<ProgramAdapter.ViewHolder>() {
    var items: List<Workout> = emptyList()
    var didSelect: ((Workout) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_list_item, parent, false)
        return ViewHolder(v)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position].title

        val exerciseCount = items[position].totalExercises
        // The count fills the singular text, and pluralise also receives the count, so a value
        // such as 3 can select the plural wording.
        holder.exercises.text = String.format("%s Exercise", exerciseCount).pluralise(exerciseCount)
    }

    fun update(items: List<Workout>) {
        this.items = items
        // This is a full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.workout_item_title)
        var exercises: TextView = item.findViewById(R.id.workout_item_exercises)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so a recycled holder looks up the workout
                // it currently shows.
                didSelect?.invoke(items[adapterPosition])
            }
        }
    }

    companion object {
        @BindingAdapter("android:workouts")
        @JvmStatic
        fun RecyclerView.bindItems(items: List<Workout>?) {
            (adapter as ProgramAdapter).update(items ?: emptyList())
        }
    }
}
