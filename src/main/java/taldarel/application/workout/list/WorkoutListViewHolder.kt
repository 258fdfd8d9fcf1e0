/*
 * Fills one exercise row of a workout list from a WorkoutExerciseViewModel: the constructor looks
 * up the child views once, and bind copies the model into them and gives the nested preview list a
 * new adapter. The holder is also its own LifecycleOwner, starting at INITIALIZED, and callers
 * move it with onAppear to CREATED and onDisappear to DESTROYED.
 */
package taldarel.application.workout.list

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import taldarel.model.ResultRecord

class WorkoutListViewHolder(item: View, val context: Context) : WorkoutListBaseViewHolder<WorkoutExerciseViewModel> (item), LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)

    var header: LinearLayout
    var name: TextView
    var thumb: ImageView
    var params: TextView
    var instructions: ImageButton
    var results: ImageButton
    var video : ImageButton
    var sets: TextView
    var latest: TextView
    private var preview: RecyclerView
    /**
     * Assigned only in bind, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: WorkoutExercisePreviewAdapter

    init {
        header = item.findViewById(R.id.workout_exercise_header)
        name = item.findViewById(R.id.workout_exercise_name)
        thumb = item.findViewById(R.id.workout_exercise_thumb)
        params = item.findViewById(R.id.workout_exercise_params)
        instructions = item.findViewById(R.id.exercise_info_btn)
        results = item.findViewById(R.id.exercise_results_btn)
        video = item.findViewById(R.id.exercise_video_btn)
        sets = item.findViewById(R.id.workout_card_footer_sets)
        latest = item.findViewById(R.id.workout_card_footer_last_result)
        preview = item.findViewById(R.id.workout_exercise_preview_list_view)

        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    fun onAppear() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun onDisappear() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun bind(model: WorkoutExerciseViewModel) {
        name.text = model.exercise.name
        params.text = model.exercise.getParameters()
        // Hiding the view when there are no parameters keeps an empty line from taking space in
        // the row.
        if (model.exercise.getParameters().isEmpty()) {
            params.setVisibility(View.GONE)
        } else {
            params.setVisibility(View.VISIBLE)
        }
        Glide.with(thumb).load(model.exercise.poster_url).into(thumb)
        sets.text = String.format("Sets saved: %s", model.setCount)

        // Cleared first because a recycled holder would otherwise keep the previous row's text
        // when this model has no result or no sorted columns.
        latest.text = ""
        val lastResult: ResultRecord? = model.lastResult.value
        if (lastResult != null) {
            // The line is filled only when both a last record and sorted result columns exist; the
            // values are formatted by those columns.
            model.exercise.exResults?.columnsSorted?.let { cols ->
                latest.text = String.format("Last: %s - %s", lastResult.date, lastResult.values(cols))
            }
        }
        adapter = WorkoutExercisePreviewAdapter(model, true, null)
        preview.layoutManager = LinearLayoutManager(context)
        preview.adapter = adapter
        // Holders are rebound on recycling, so without this check each bind would add another
        // divider to the same list.
        if (preview.itemDecorationCount == 0) {
            preview.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }
}
