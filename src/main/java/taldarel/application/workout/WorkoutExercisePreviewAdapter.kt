/*
 * Binds preview rows for one exercise: one row per sorted result column plus a trailing notes row.
 * List mode shows only labels. Card mode, once sets exist, fills values and the note from the
 * result record stored under cardId. Row clicks pass the exercise and position to didSelect, which
 * the owner assigns.
 */
package taldarel.application.workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.Exercise

class WorkoutExercisePreviewAdapter(
    val model: WorkoutExerciseViewModel,
    val isListView: Boolean,
    val cardId: String?
) : RecyclerView.Adapter<WorkoutExercisePreviewAdapter.ViewHolder>() {

    var didSelect: ((Exercise, Int) -> Unit)? = null

    override fun getItemCount(): Int {
        // Example: three sorted columns give four rows, the last being notes; without exResults
        // one row is reported.
        return model.exercise.exResults?.columnsSorted?.size?.plus(1) ?: 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_workout_exercise_preview_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        model.exercise.exResults?.let { exResults ->
            if (isListView) {
                // An index at or past the column count is the extra notes row added by
                // getItemCount.
                if (position >= exResults.columnsSorted.size) {
                    holder.label.text = "Notes"
                } else {
                    val column = exResults.columnsSorted[position]
                    holder.label.text = column.name
                }
                holder.value.text = ""
            } else {
                if (position >= exResults.columnsSorted.size) {
                    if (model.setCount > 0) {
                        // Shows the card's note text, or empty when cardId has no record.
                        holder.label.text = model.cardResults[cardId]?.note ?: ""
                    } else {
                        holder.label.text = "Notes"
                    }
                    holder.value.text = ""
                } else {
                    val column = exResults.columnsSorted[position]
                    holder.label.text = column.name
                    val record = model.cardResults[cardId]
                    // Values are cleared otherwise so a recycled row keeps no earlier text.
                    if (model.setCount > 0 && record != null) {
                        holder.value.text = record.value(column)
                    } else {
                        holder.value.text = ""
                    }
                }
            }
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var label: TextView = item.findViewById(R.id.exercise_preview_row_label)
        var value: TextView = item.findViewById(R.id.exercise_preview_row_value)

        init {
            // adapterPosition is read at click time, giving the row's current position rather than
            // its position when bound.
            itemView.setOnClickListener { didSelect?.invoke(model.exercise, adapterPosition) }
        }
    }
}
