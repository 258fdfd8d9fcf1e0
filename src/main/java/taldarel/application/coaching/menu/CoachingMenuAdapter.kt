/*
 * Shows a list of coaching menu items as rows with a title and an icon, and passes the tapped item
 * to the didSelect callback.
 */
package taldarel.application.coaching.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.CoachingMenuItem

class CoachingMenuAdapter(val context: Context) : RecyclerView.Adapter<CoachingMenuAdapter.ViewHolder>() {

    /**
     * The row count and each bound row are read from this list, so it decides which item a
     * position stands for.
     */
    var menuItems = listOf<CoachingMenuItem>()

    var didSelect: ((CoachingMenuItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_menu_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menuItem = menuItems[position]
        holder.title.text = menuItem.title
        // The item's icon is used as a drawable resource id and loaded with the adapter's own
        // context.
        holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, menuItem.icon))
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val title: TextView = item.findViewById(R.id.menuItemTitle)
        var icon: ImageView = item.findViewById(R.id.list_menu_icon)

        init {
            // Set once per holder, so a recycled holder reports the item at its current position
            // when tapped; with no didSelect set, a tap does nothing.
            itemView.setOnClickListener {
                didSelect?.invoke(menuItems[adapterPosition])
            }
        }
    }
}
