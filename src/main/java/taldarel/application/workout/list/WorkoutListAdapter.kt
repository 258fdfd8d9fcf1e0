/*
 * Shows a workout as one flat, scrolling list that mixes section headers with exercise rows. Each
 * row is drawn with one of three cell layouts. getItemViewType picks the layout from the item's
 * runtime type and, for exercises, from its circuit. onCreateViewHolder inflates that layout, and
 * onBindViewHolder fills the holder and wires its taps. Exercise taps are passed to the nullable
 * callback properties set by the owner, while a section's note opens a dialog right here.
 */
package taldarel.application.workout.list

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.workout.WorkoutExerciseViewModel
import taldarel.model.Circuit
import taldarel.model.Exercise
import taldarel.model.WorkoutSection
import taldarel.shared.ui.setSingleTapOnClickListener

class WorkoutListAdapter(val context: Context) : RecyclerView.Adapter<WorkoutListBaseViewHolder<*>>() {

    /**
     * Must hold only WorkoutSection or WorkoutExerciseViewModel objects, because any other type
     * makes getItemViewType throw.
     */
    var items: List<Any> = listOf()

    /**
     * These callbacks are read when a tap happens, not when the row is bound, so assigning them
     * later still takes effect; while one is null, its tap does nothing.
     */
    var didSelectInstructions: ((Exercise) -> Unit)? = null
    var didSelectResults: ((Exercise) -> Unit)? = null
    var didSelectVideo: ((Exercise) -> Unit)? = null
    /**
     * Receives the whole view model together with the row index reported by the holder's inner
     * adapter.
     */
    var didSelectAddResult: ((WorkoutExerciseViewModel, Int) -> Unit)? = null

    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_EXERCISE = 1
        private const val TYPE_EXERCISE_CIRCUIT = 2
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutListBaseViewHolder<*> {
        return when(viewType) {
            TYPE_SECTION -> WorkoutListSectionHeaderViewHolder(
                LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.list_cell_workout_list_section
                    , parent
                    , false
                )
            )
            TYPE_EXERCISE -> WorkoutListViewHolder(
                LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.list_cell_workout_exercise_list_item
                    , parent
                    , false
                ),
                context
            )
            TYPE_EXERCISE_CIRCUIT -> WorkoutListCircuitViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.list_cell_workout_exercise_list_circuit_item
                        , parent
                        , false
                    ),
                context
            )
            else -> {
                // Reached only if getItemViewType returns a value other than the three constants
                // above.
                throw IllegalArgumentException("Invalid view type")
            }

        }
    }

    override fun onBindViewHolder(holder: WorkoutListBaseViewHolder<*>, position: Int) {
        val item = items[position]
        when(holder) {
            is WorkoutListSectionHeaderViewHolder -> {
                // The cast holds because the holder type was chosen by getItemViewType from this
                // same position.
                val section = item as WorkoutSection
                holder.bind(section)
                // The listener is set again on every bind, so a recycled header always opens the
                // note of the section it now shows.
                holder.button.setOnClickListener {
                    val alertDialogBuilder = AlertDialog.Builder(context)
                    alertDialogBuilder.setTitle(section.title)
                    alertDialogBuilder.setMessage(section.note)
                    // The handler is empty because clicking an AlertDialog button already
                    // dismisses the dialog.
                    alertDialogBuilder.setPositiveButton("Done", { dialog: DialogInterface , which: Int ->
                    })
                    val dialog = alertDialogBuilder.create()
                    dialog.show()
                }
            }
            is WorkoutListViewHolder -> {
                holder.bind(item as WorkoutExerciseViewModel)
                holder.instructions.setSingleTapOnClickListener {
                    // The closure looks up items[position] at tap time, so it reports whatever
                    // item sits at that index when the tap happens.
                    didSelectInstructions?.invoke((items[position] as WorkoutExerciseViewModel).exercise)
                }
                holder.results.setSingleTapOnClickListener {
                    didSelectResults?.invoke((items[position] as WorkoutExerciseViewModel).exercise)
                }
                holder.video.setSingleTapOnClickListener {
                    didSelectVideo?.invoke((items[position] as WorkoutExerciseViewModel).exercise)
                }
                // The inner adapter's first argument is ignored; only its row index is forwarded,
                // paired with this row's view model.
                holder.adapter.didSelect = { _, row ->
                    didSelectAddResult?.invoke(items[position] as WorkoutExerciseViewModel, row)
                }

                // Tapping the header does the same as tapping the instructions button.
                holder.header.setSingleTapOnClickListener {
                    didSelectInstructions?.invoke((items[position] as WorkoutExerciseViewModel).exercise) }
            }
            is WorkoutListCircuitViewHolder -> {
                // Circuit cells wire the same callbacks as plain exercise cells; only the layout
                // and the holder class differ.
                holder.bind(item as WorkoutExerciseViewModel)
                holder.instructions.setSingleTapOnClickListener {
                    didSelectInstructions?.invoke((items[position] as WorkoutExerciseViewModel).exercise)
                }
                holder.results.setSingleTapOnClickListener {
                    didSelectResults?.invoke((items[position] as WorkoutExerciseViewModel).exercise)
                }
                holder.video.setSingleTapOnClickListener {
                    didSelectVideo?.invoke((items[position] as WorkoutExerciseViewModel).exercise)
                }
                holder.adapter.didSelect = { _, row ->
                    didSelectAddResult?.invoke(items[position] as WorkoutExerciseViewModel, row)
                }
                holder.header.setSingleTapOnClickListener { didSelectInstructions?.invoke((items[position] as WorkoutExerciseViewModel).exercise) }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is WorkoutSection -> TYPE_SECTION
            is WorkoutExerciseViewModel -> {
                val item = items[position] as WorkoutExerciseViewModel
                when {
                    // For example, an exercise whose circuit is Circuit.None gets TYPE_EXERCISE
                    // (1), and any other circuit gets TYPE_EXERCISE_CIRCUIT (2).
                    item.exercise.circuit == Circuit.None -> TYPE_EXERCISE
                    else -> TYPE_EXERCISE_CIRCUIT
                }

            }
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }
    }

    inner class WorkoutListSectionHeaderViewHolder(item: View) : WorkoutListBaseViewHolder<WorkoutSection>(item) {

        val title: TextView = item.findViewById(R.id.workout_section_title)
        val notesIcon: ImageView = item.findViewById(R.id.workout_section_header_notes)
        val button: Button = item.findViewById(R.id.workout_section_header_button)

        override fun bind(model: WorkoutSection) {
            // Only the header text is uppercased; the note dialog shows the title in its original
            // case.
            title.text = model.title.uppercase()

            // The notes icon and its button are only shown when the section has a note
            if (model.note.isEmpty()) {
                // INVISIBLE rather than GONE keeps the icon's and button's space in the layout, so
                // the header's size does not depend on whether a note exists.
                notesIcon.visibility = View.INVISIBLE
                button.visibility = View.INVISIBLE
            } else {
                notesIcon.visibility = View.VISIBLE
                button.visibility = View.VISIBLE
            }
        }

    }

}
