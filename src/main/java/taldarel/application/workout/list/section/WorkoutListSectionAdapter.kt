/*
 * Shows a list of exercises in a RecyclerView, choosing one of two row layouts for each exercise.
 * For each position, the RecyclerView calls getItemViewType, which maps that exercise's circuit to
 * a type code. onCreateViewHolder then inflates the layout and holder class that match that code.
 */
package taldarel.application.workout.list.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.Circuit
import taldarel.model.Exercise

class WorkoutListSectionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    companion object {
        private const val TYPE_REGULAR = 0
        private const val TYPE_CIRCUIT = 1
    }

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {

    }

    inner class CircuitViewHolder(item: View): RecyclerView.ViewHolder(item) {

    }

    /**
     * Each entry becomes one row, and getItemCount and getItemViewType both read positions from
     * this list.
     */
    var exercises: List<Exercise> = listOf()

    override fun getItemCount(): Int {
        return exercises.count()
    }

    /**
     * Any viewType other than the two codes throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_REGULAR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_exercise_list_item, parent, false)
                ViewHolder(view)
            }
            TYPE_CIRCUIT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_intro_exercise_circuit, parent, false)
                CircuitViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {

            }
            is CircuitViewHolder -> {

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An exercise whose circuit is Circuit.None gets TYPE_REGULAR (0), and every other circuit
        // value gets TYPE_CIRCUIT (1).
        return when(exercises[position].circuit) {
            Circuit.None -> {
                TYPE_REGULAR
            }
            else -> {
                TYPE_CIRCUIT
            }
        }
    }
}
