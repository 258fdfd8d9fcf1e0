/*
 * Binds one workout exercise row in a circuit-aware list. It fills in the name, the parameters, a
 * poster thumbnail, the saved-set count and the last result, then builds a nested preview list and
 * shows the connector views that match the exercise's place in its circuit. The holder is also its
 * own LifecycleOwner. Its state is INITIALIZED at construction, becomes CREATED through onAppear
 * and DESTROYED through onDisappear, and callers must make these calls because bind never changes
 * the state.
 */
package taldarel.application.workout.list

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldarel.ptd.R

import taldarel.application.workout.WorkoutExercisePreviewAdapter
import taldarel.application.workout.WorkoutExerciseViewModel
import taldarel.model.Circuit

class WorkoutListCircuitViewHolder(item: View, val context: Context): WorkoutListBaseViewHolder<WorkoutExerciseViewModel>(item), LifecycleOwner {
    /**
     * A new adapter is assigned on every bind, so this is only initialized after the first bind
     * and reading it earlier throws.
     */
    lateinit var adapter: WorkoutExercisePreviewAdapter
    var header: LinearLayout = item.findViewById(R.id.workout_exercise_header)
    var name: TextView = item.findViewById(R.id.workout_exercise_name)
    var thumb: ImageView = item.findViewById(R.id.workout_exercise_thumb)
    var params: TextView = item.findViewById(R.id.workout_exercise_params)
    var instructions: ImageButton = item.findViewById(R.id.exercise_info_btn)
    var results: ImageButton = item.findViewById(R.id.exercise_results_btn)
    var video: ImageButton = item.findViewById(R.id.exercise_video_btn)
    var sets: TextView = item.findViewById(R.id.workout_card_footer_sets)
    var latest: TextView = item.findViewById(R.id.workout_card_footer_last_result)
    var circuitStart: ConstraintLayout = item.findViewById(R.id.workout_list_circuit_start)
    var circuitConnected: ConstraintLayout = item.findViewById(R.id.workout_list_circuit_connected)
    var circuitEnd: ConstraintLayout = item.findViewById(R.id.workout_list_circuit_end)
    private val preview: RecyclerView = item.findViewById(R.id.workout_exercise_preview_list_view)

    /**
     * Backs the lifecycle property, and its state is set only by init, onAppear and onDisappear.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    fun onAppear() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun onDisappear() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun bind(model: WorkoutExerciseViewModel) {
        name.text = model.exercise.name
        params.text = model.exercise.getParameters()
        // An empty parameter string hides the view so it takes no space. The explicit VISIBLE
        // branch restores recycled rows that were hidden for a previous exercise.
        if (model.exercise.getParameters().isEmpty()) { params.visibility = View.GONE } else { params.visibility = View.VISIBLE }
        Glide.with(thumb).load(model.exercise.poster_url).into(thumb)

        sets.text = String.format("Sets saved: %s", model.setCount)
        // Cleared first so a recycled row never shows another exercise's result. It stays empty
        // unless there is both a last result and a sorted column list to format it with.
        latest.text = ""
        model.lastResult.value?.let {
            model.exercise.exResults?.columnsSorted?.let {columns ->
                latest.text = String.format("Last: %s - %s", it.date, it.values(columns))
            }
        }

        adapter = WorkoutExercisePreviewAdapter(model, true, null)
        // The layout manager and adapter are replaced on each bind, so the preview always reflects
        // the model just bound.
        preview.layoutManager = LinearLayoutManager(context)
        preview.adapter = adapter
        // Rebinding must not stack another divider on the same list
        if (preview.itemDecorationCount == 0) {
            preview.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }


        // Circuit items
        circuitStart.visibility = View.VISIBLE
        circuitConnected.visibility = View.VISIBLE
        circuitEnd.visibility = View.VISIBLE

        // All three connectors start visible and each case hides what it doesn't use: Start keeps
        // start and connected, Connected keeps only connected, End keeps connected and end, and
        // None hides all three. Any other value leaves all three visible.
        when (model.exercise.circuit) {
            Circuit.None -> {
                circuitStart.visibility = View.GONE
                circuitConnected.visibility = View.GONE
                circuitEnd.visibility = View.GONE
            }
            Circuit.Start -> {
                circuitEnd.visibility = View.GONE
            }
            Circuit.Connected -> {
                circuitStart.visibility = View.GONE
                circuitEnd.visibility = View.GONE
            }
            Circuit.End -> {
                circuitStart.visibility = View.GONE
                circuitConnected.visibility = View.GONE
            }
            else -> {}
        }
    }

}
