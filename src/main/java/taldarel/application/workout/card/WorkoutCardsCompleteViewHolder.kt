/*
 * Shows the last workout card, and bind switches its title, icons and buttons between a prompt to
 * mark the workout complete and a finished state, chosen by one Boolean.
 */
package taldarel.application.workout.card

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.taldarel.ptd.R

class WorkoutCardsCompleteViewHolder(item: View) : WorkoutCardsBaseViewHolder<Any?>(item) {
    var title = item.findViewById(R.id.workout_complete_title) as TextView
    var icon = item.findViewById(R.id.workout_complete_icon) as ImageView
    var icon2 = item.findViewById(R.id.workout_complete_icon2) as ImageView
    var checkin = item.findViewById(R.id.workout_complete_checkin) as Button
    var exit = item.findViewById(R.id.workout_complete_exit) as Button

    /**
     * The untyped model is cast to Boolean, so a null or non-Boolean model throws here.
     */
    override fun bind(model: Any?) {
        bind(model as Boolean)
    }

    fun bind(needsCheckin: Boolean) {
        if (needsCheckin) {
            title.text = "Mark as complete?"
            checkin.visibility = View.VISIBLE
            icon.visibility = View.VISIBLE
            icon2.visibility = View.GONE
            // INVISIBLE hides the exit button but keeps its layout space, unlike the GONE views.
            exit.visibility = View.INVISIBLE
        } else {
            title.text = "Well done!"
            checkin.visibility = View.GONE
            icon.visibility = View.GONE
            icon2.visibility = View.VISIBLE
            exit.visibility = View.VISIBLE
        }
    }
}
