/*
 * Shows schedule events grouped under string keys as a vertical list of sections, each with a
 * heading and a nested list run by a ScheduleWeekSectionAdapter. Taps and check-in toggles from
 * every nested adapter are passed up through this adapter's didSelect and didToggleCheckin. Data
 * arrives through update, called directly or through the data-binding attribute, which replaces
 * the whole map and redraws all sections.
 */
package taldarel.application.schedule.week

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.schedule.week.section.ScheduleWeekSectionAdapter
import taldarel.model.ScheduleEvent
import taldarel.shared.helpers.longDate
import taldarel.shared.helpers.strServerDate

class ScheduleWeekAdapter(private val context: Context) : RecyclerView.Adapter<ScheduleWeekAdapter.ViewHolder>() {
  var items: Map<String, List<ScheduleEvent>> = emptyMap()
  var didSelect: ((ScheduleEvent) -> Unit)? = null
  var didToggleCheckin: ((ScheduleEvent) -> Unit)? = null

  inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    var title = item.findViewById<TextView>(R.id.schedule_section_heading)!!
    var list = item.findViewById<RecyclerView>(R.id.schedule_section_list)!!
    var adapter = ScheduleWeekSectionAdapter(context)

    init {
      list.layoutManager = LinearLayoutManager(context)
      list.adapter = adapter
      // The lambdas read didSelect and didToggleCheckin each time they fire, so callbacks set
      // after holders exist still receive events.
      adapter.didSelect = { didSelect?.invoke(it) }
      adapter.didToggleCheckin = { didToggleCheckin?.invoke(it) }
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.list_cell_schedule_list_section, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // Section order follows the map's key iteration order; elementAt walks the keys, so each bind
    // costs time linear in position.
    val key = items.keys.elementAt(position)
    // If the key does not parse through strServerDate, the heading text becomes null.
    key?.let { k ->
      holder.title.text = k.strServerDate()?.longDate()
      holder.adapter.update(items[k] ?: emptyList())
    }
  }

  companion object {
    /**
     * Requires the RecyclerView's adapter to already be a ScheduleWeekAdapter; a null map shows no
     * sections.
     */
    @BindingAdapter("android:weekitems")
    @JvmStatic
    fun RecyclerView.bindItems(weekitems: Map<String, List<ScheduleEvent>>?) {
      (adapter as ScheduleWeekAdapter).update(weekitems ?: emptyMap())
    }
  }

  fun update(items: Map<String, List<ScheduleEvent>>) {
    this.items = items
    notifyDataSetChanged()
  }
}
