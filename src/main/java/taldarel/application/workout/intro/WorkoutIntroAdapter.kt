/*
 * Shows workout sections as a vertical list, each cell holding a heading and a nested list of that
 * section's exercises. Each view holder creates its nested adapter and layout manager once, when
 * it is made. Binding then swaps only the exercise data, so recycled cells reuse their nested
 * list.
 */
package taldarel.application.workout.intro

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.workout.intro.section.WorkoutIntroSectionAdapter
import taldarel.model.WorkoutSection
import android.view.View

class WorkoutIntroAdapter(val context: Context, private val sections: List<WorkoutSection>): RecyclerView.Adapter<WorkoutIntroAdapter.ViewHolder>() {

    override fun getItemCount(): Int = sections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_workout_intro_section, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = sections.get(position).title
        holder.adapter.exercises = sections.get(position).exercises
        // Forces the nested list to redraw, so a recycled cell shows this position's exercises
        // rather than those of the section it held before.
        holder.adapter.notifyDataSetChanged()
    }

    /**
     * Declared inner so the init block can read the outer adapter's context for the layout
     * manager.
     */
    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {

        var title: TextView
        var list: RecyclerView

        var adapter: WorkoutIntroSectionAdapter

        init {
            title = item.findViewById(R.id.workout_intro_section_heading)
            list = item.findViewById(R.id.workout_intro_section_exercises)

            adapter = WorkoutIntroSectionAdapter()
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }

    }


}
