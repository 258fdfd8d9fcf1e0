/*
 * Shows a list of schedule events in a RecyclerView, one row per event with heading, subheading,
 * type icon, check-in button and saving spinner. Callers set the two callbacks, then hand over
 * data through update. Taps on a row or its button look up the event at the holder's current
 * position and pass it to the matching callback.
 */
package taldarel.application.schedule.week.section

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.ScheduleEvent

class ScheduleWeekSectionAdapter(private val context: Context) : RecyclerView.Adapter<ScheduleWeekSectionAdapter.ViewHolder>() {
  /**
   * Assigning this directly does not refresh the rows, so update is the way to change data.
   */
  var items: List<ScheduleEvent> = listOf()
  /**
   * While null, taps are ignored.
   */
  var didSelect:((ScheduleEvent) -> Unit)? = null
  var didToggleCheckin:((ScheduleEvent) -> Unit)? = null
  inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    var title: TextView = item.findViewById(R.id.schedule_item_title)
    var date: TextView = item.findViewById(R.id.schedule_item_date)
    var icon: ImageView = item.findViewById(R.id.type_icon)
    var checkinBtn: ImageButton = item.findViewById(R.id.checkin_btn)
    var saving: ProgressBar = item.findViewById(R.id.progressCheckin)
    init {
      // Listeners are attached once per holder and read items at tap time, so they follow the
      // holder when it is rebound to another row.
      itemView.setOnClickListener { didSelect?.invoke(items[adapterPosition]) }
      checkinBtn.setOnClickListener { didToggleCheckin?.invoke(items[adapterPosition]) }
    }
  }

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // attachToRoot is false because RecyclerView adds the row itself.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_schedule_item, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.title.text = items[position].heading
    holder.date.text = items[position].subheading
    // The event's icon is a drawable resource id, resolved against the adapter's context.
    holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, items[position].icon))
    holder.checkinBtn.setImageDrawable(AppCompatResources.getDrawable(context, items[position].checkedInIcon))
    // INVISIBLE keeps the spinner's space, so rows don't shift while saving toggles.
    holder.saving.visibility = if (items[position].saving) View.VISIBLE else View.INVISIBLE
  }

  fun update(items: List<ScheduleEvent>) {
    this.items = items
    // Rebinds every row, with no per-item change animations.
    notifyDataSetChanged()
  }

}
