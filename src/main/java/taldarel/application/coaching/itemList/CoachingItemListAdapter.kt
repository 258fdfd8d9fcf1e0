/*
 * Shows a list of Attachment entries in a RecyclerView, with each row's name and icon drawable,
 * and reports row taps through the didSelect callback. The data binding adapter bindItems passes
 * lists from an "android:items" layout attribute to update, which replaces listItems and redraws
 * every row. bindItems casts the RecyclerView's adapter, so a CoachingItemListAdapter must be
 * attached before binding runs.
 */
package taldarel.application.coaching.itemList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.Attachment

class CoachingItemListAdapter (val context: Context) : RecyclerView.Adapter<CoachingItemListAdapter.ViewHolder>() {
    var listItems: List<Attachment> = emptyList()
    var didSelect: ((Attachment) -> Unit)? = null

    private var isSearchResults: Boolean = false

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoachingItemListAdapter.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_menu_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoachingItemListAdapter.ViewHolder, position: Int) {
        holder.title.text = listItems[position].attachmentName
        // The icon value is used as a drawable resource id and resolved against the adapter's
        // context.
        holder.icon.setImageDrawable(AppCompatResources.getDrawable(context,listItems[position].icon))
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        var title: TextView
        var icon: ImageView

        constructor(item: View):super(item) {
            title = item.findViewById(R.id.menuItemTitle)
            icon = item.findViewById(R.id.list_menu_icon)
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, so the click maps to the row's
                // current index.
                didSelect?.invoke(listItems[adapterPosition])
            }
        }
    }

    fun update(items: List<Attachment>) {
        isSearchResults = true
        this.listItems = items
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    companion object {

        /**
         * A null list becomes an empty list, which clears all rows.
         */
        @BindingAdapter("android:items")
        @JvmStatic
        fun bindItems(recyclerView: RecyclerView, items: List<Attachment>?) {
            (recyclerView.adapter as CoachingItemListAdapter).update(items ?: emptyList())
        }
    }

}
