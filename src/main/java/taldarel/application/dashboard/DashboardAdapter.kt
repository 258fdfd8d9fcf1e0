/*
 * Shows schedule events as rows in a RecyclerView with a title, a date, a type icon, a check-in
 * button and a saving spinner. Data arrives through the data binding adapter bindItems, which
 * casts the RecyclerView's adapter and calls update. update replaces the whole list and redraws
 * every row. Row taps and check-in taps are reported through optional callbacks, and a tap is
 * ignored while its callback is null.
 */
package taldarel.application.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.ScheduleEvent

class DashboardAdapter(private val context: Context) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {

	/**
	 * Assigning this directly does not redraw anything; go through update so the RecyclerView is
	 * notified.
	 */
	var scheduleItems: List<ScheduleEvent> = emptyList()
	var didSelect: ((ScheduleEvent) -> Unit)? = null
	var didToggleCheckin: ((ScheduleEvent) -> Unit)? = null

	companion object {
		// Data binding entry point: pushes the bound events into the RecyclerView's DashboardAdapter
		@JvmStatic @BindingAdapter("android:events")
		fun RecyclerView.bindItems(events: List<ScheduleEvent>?) {
			// Precondition: a DashboardAdapter must already be attached to the RecyclerView,
			// otherwise this cast throws.
			val adapter = this.adapter as DashboardAdapter
			adapter.update(events ?: emptyList())
		}
	}

	override fun getItemCount(): Int {
		return scheduleItems.count()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_schedule_item, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.title.text = scheduleItems[position].heading
		holder.date.text = scheduleItems[position].subheading

		holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, scheduleItems[position].icon))
		holder.checkinBtn.setImageDrawable(AppCompatResources.getDrawable(context, scheduleItems[position].checkedInIcon))
		// INVISIBLE rather than GONE keeps the spinner's space, so the row layout does not shift
		// when saving toggles.
		holder.saving.visibility = if (scheduleItems[position].saving) View.VISIBLE else View.INVISIBLE
	}

	fun update(items: List<ScheduleEvent>) {
		scheduleItems = items
		// Refreshes every row with no diffing, so each update rebinds all visible rows.
		notifyDataSetChanged()
	}

	inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
		var title: TextView = item.findViewById(R.id.schedule_item_title)
		var date: TextView = item.findViewById(R.id.schedule_item_date)
		var icon: ImageView = item.findViewById(R.id.type_icon)
		var checkinBtn: ImageButton = item.findViewById(R.id.checkin_btn)
		var saving: ProgressBar = item.findViewById(R.id.progressCheckin)

		init {
			// Listeners are set once per holder, and adapterPosition is read at click time so a
			// recycled holder reports the event it currently shows.
			itemView.setOnClickListener { didSelect?.invoke(scheduleItems[adapterPosition]) }
			checkinBtn.setOnClickListener { didToggleCheckin?.invoke(scheduleItems[adapterPosition]) }
		}
	}
}
