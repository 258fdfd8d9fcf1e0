/*
 * Shows a list of habit events as rows, each with a formatted date and one of three check-in
 * indicators. A data-binding attribute passes the event list into `update`, which swaps the list
 * and redraws every row. Tapping a row reports that event's id through `didSelect`.
 */
package taldarel.application.tracking.habits.detail.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.HabitEvent
import taldarel.shared.helpers.longDateTime
import taldarel.shared.helpers.strServerDateTime

class HabitScheduleAdapter : RecyclerView.Adapter<HabitScheduleAdapter.ViewHolder>()
{
	companion object {
		/**
		 * The RecyclerView must already have a HabitScheduleAdapter set, or the cast fails. A null
		 * list is shown as an empty list.
		 */
		@BindingAdapter("android:events")
		@JvmStatic
		fun RecyclerView.bindItems(events: List<HabitEvent>?) {
			(adapter as HabitScheduleAdapter).update(events ?: emptyList())
		}
	}

	var listItems: List<HabitEvent> = emptyList()
	var didSelect: ((Int) -> Unit)? = null

	override fun getItemCount(): Int = listItems.size

	inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
	{
		val date: TextView = item.findViewById(R.id.habitScheduledDate)
		val checkin: TextView = item.findViewById(R.id.habit_cell_checkin)
		val checkinYes: ImageView = item.findViewById(R.id.habit_cell_checkin_yes)
		val checkinNo: ImageView = item.findViewById(R.id.habit_cell_checkin_no)

		init {
			itemView.setOnClickListener {
				// The callback receives the event's id, not the row position.
				this@HabitScheduleAdapter.didSelect?.invoke(listItems[adapterPosition].id)
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val view = inflater.inflate(R.layout.list_cell_habit_item, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// If `strServerDateTime` returns null, the `?.` chain sets the text to null.
		holder.date.text = listItems[position].date.strServerDateTime()?.longDateTime()
		val checked_in_as = listItems[position].checked_in_as ?: ""
		// Exactly one of the three views stays visible. Null or any value other than "yes" or "no"
		// shows the plain check-in text. INVISIBLE keeps each view's layout space.
		when (checked_in_as) {
			"yes" -> {
				holder.checkin.visibility = View.INVISIBLE
				holder.checkinYes.visibility = View.VISIBLE
				holder.checkinNo.visibility = View.INVISIBLE
			}
			"no" -> {
				holder.checkin.visibility = View.INVISIBLE
				holder.checkinYes.visibility = View.INVISIBLE
				holder.checkinNo.visibility = View.VISIBLE
			}
			else -> {
				holder.checkin.visibility = View.VISIBLE
				holder.checkinYes.visibility = View.INVISIBLE
				holder.checkinNo.visibility = View.INVISIBLE
			}
		}
	}

	fun update(events: List<HabitEvent>) {
		listItems = events
		// This redraws every row because the whole list reference is replaced.
		notifyDataSetChanged()
	}
}
