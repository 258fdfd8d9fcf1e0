/*
 * Lists workout exercises in a RecyclerView using two cell layouts, chosen per item by its circuit
 * value. getItemViewType maps Circuit.None to a plain title cell and any other value to a circuit
 * cell. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it in.
 * For circuit cells, binding shows the marker images that fit the item's place in the circuit.
 */
package taldarel.application.workout.intro.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.Circuit
import taldarel.model.Exercise

class WorkoutIntroSectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_REGULAR = 0
        private const val TYPE_CIRCUIT = 1
    }

    /**
     * Read by index on every count, type and bind call, so the list must not change size between
     * those calls; assigning it does not itself notify the adapter.
     */
    var exercises : List<Exercise> = listOf()

    override fun getItemCount(): Int = exercises.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_REGULAR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_intro_exercise, parent, false)
                ViewHolder(view)
            }
            TYPE_CIRCUIT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_intro_exercise_circuit, parent, false)
                CircuitViewHolder(view)
            }
            else -> {
                // Only reachable with a type that getItemViewType never returns.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.title.text = exercises[position].name
            }
            is CircuitViewHolder -> {
                holder.title.text = exercises[position].name
                // Holders are recycled, so all four markers are hidden first; otherwise images
                // left over from a previously bound item would stay visible.
                holder.start.visibility = View.INVISIBLE
                holder.connected.visibility = View.INVISIBLE
                holder.end.visibility = View.INVISIBLE
                holder.line.visibility = View.INVISIBLE
                when (exercises[position].circuit) {
                    Circuit.Start -> {
                        holder.start.visibility = View.VISIBLE
                    }
                    Circuit.Connected -> {
                        holder.connected.visibility = View.VISIBLE
                        holder.line.visibility = View.VISIBLE
                    }
                    Circuit.End -> {
                        holder.end.visibility = View.VISIBLE
                        holder.line.visibility = View.VISIBLE
                        // setMargins takes pixels, so this is a 12 px bottom margin on the line.
                        // Assigning layoutParams back makes the view apply the change.
                        val params = holder.line.layoutParams as ViewGroup.MarginLayoutParams
                        params.setMargins(0, 0, 0, 12)
                        holder.line.layoutParams = params
                    }
                    else -> {
                    }
                }

            }
        }
    }

    /**
     * For example, an exercise with Circuit.Start gets TYPE_CIRCUIT (1), and one with Circuit.None
     * gets TYPE_REGULAR (0).
     */
    override fun getItemViewType(position: Int): Int {
        return when(exercises[position].circuit) {
            Circuit.None -> TYPE_REGULAR
            else -> TYPE_CIRCUIT
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title : TextView = item.findViewById(R.id.workout_intro_exercise_title)
    }

    /**
     * Looks up the title and the start, connected, end and line images once, when the holder is
     * created, so each bind can reuse them.
     */
    inner class CircuitViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title : TextView = item.findViewById(R.id.workout_intro_exercise_circuit_title)

        var start : ImageView = item.findViewById(R.id.circuit_start)
        var connected : ImageView = item.findViewById(R.id.circuit_connected)
        var end : ImageView = item.findViewById(R.id.circuit_end)
        var line : ImageView = item.findViewById(R.id.circuit_line)
    }
}
