/*
 * Finds the chapter card's views once, when the holder is created. bind then fills the title, the
 * notes and an uppercased exercise count from a WorkoutSection. The adapter, not bind, sets the
 * letsGo button's visibility and tap handling.
 */
package taldarel.application.workout.card

import android.view.View
import android.widget.TextView

import com.taldarel.ptd.R

import taldarel.model.WorkoutSection
import taldarel.shared.helpers.pluralise

class WorkoutCardsChapterViewHolder(item: View) :
    WorkoutCardsBaseViewHolder<WorkoutSection>(item) {
    var title = item.findViewById(R.id.workout_chapter_title) as TextView
    var info = item.findViewById(R.id.workout_section_info) as TextView
    var notes = item.findViewById(R.id.workout_section_notes) as TextView
    var letsGo: TextView = item.findViewById(R.id.letsGoButton)

    override fun bind(model: WorkoutSection) {
        title.text = model.title
        notes.text = model.note
        // The exercise count is passed to pluralise, and the result is uppercased afterwards.
        info.text = "${model.exercises.size} exercise".pluralise(model.exercises.size).uppercase()
    }
}
