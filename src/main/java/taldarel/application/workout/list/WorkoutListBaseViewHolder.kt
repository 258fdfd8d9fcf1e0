/*
 * Base class for the list's holders; each one fills its views from one model through bind.
 */
package taldarel.application.workout.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class WorkoutListBaseViewHolder<in T>(item: View) : RecyclerView.ViewHolder(item) {

    abstract fun bind(model: T)

}
