/*
 * Shows tracking menu items as RecyclerView rows, each with a title and icon, and passes the
 * tapped row's item to the didSelect callback. The owner assigns menuItems and didSelect and then
 * calls notifyDataSetChanged, because assigning menuItems does not refresh rows that are already
 * shown.
 */
package taldarel.application.tracking.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.TrackingMenuItem

class TrackingMenuAdapter(val context: Context) : RecyclerView.Adapter<TrackingMenuAdapter.ViewHolder>() {
    var menuItems: List<TrackingMenuItem> = emptyList()
    var didSelect: ((TrackingMenuItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_menu_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = menuItems[position].title
        // The item's icon is a drawable resource id, resolved through the adapter's context.
        holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, menuItems[position].icon))
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.menuItemTitle)
        var icon: ImageView = item.findViewById(R.id.list_menu_icon)

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, so it gives the row's current item;
                // being an inner class, the holder reads the adapter's latest menuItems and
                // didSelect.
                didSelect?.let { it(menuItems[adapterPosition]) }
            }
        }
    }

}
