/*
 * Lists progress photos as rows with a thumbnail, title and date, and tracks which rows the user
 * has marked with each row's select button. The caller sets listItems and the two callbacks.
 * Tapping a row reports that photo through didSelect. Toggling the select button updates
 * selectedListItems and reports the whole current selection through selectedPhotosDidChange.
 * Selection is keyed by list position, not by photo.
 */
package taldarel.application.tracking.progressPhotos.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.taldarel.ptd.R
import taldarel.model.ProgressPhoto

class ProgressPhotosListAdapter : RecyclerView.Adapter<ProgressPhotosListAdapter.ViewHolder>() {

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title = item.findViewById(R.id.photoTitle) as TextView
        var date = item.findViewById(R.id.photoDate) as TextView
        var thumb = item.findViewById(R.id.photoThumbnailView) as ImageView
        var select = item.findViewById(R.id.photoSelect) as ImageButton

        init {
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, so it points at the row currently
                // shown in this holder.
                didSelect?.invoke(listItems[adapterPosition])
            }
        }

    }

    var didSelect: ((item: ProgressPhoto) -> Unit)? = null
    var selectedPhotosDidChange: ((items: List<ProgressPhoto>) -> Unit)? = null

    var listItems: List<ProgressPhoto> = emptyList()
    // Selected photos keyed by their list position
    var selectedListItems: MutableMap<Int, ProgressPhoto> = mutableMapOf()

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_cell_progress_photo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = listItems[position].text
        holder.date.text = listItems[position].date
        Glide
            .with(holder.thumb)
            .load(listItems[position].photo_url)
            .into(holder.thumb)
        // Holders are recycled, so the button state is reset from the map on every bind.
        holder.select.isSelected = selectedListItems.containsKey(position)

        // The listener captures this bind's position; a later bind replaces it.
        holder.select.setOnClickListener {
            if (it.isSelected) {
                it.isSelected = false
                // For example, if rows 0 and 2 are selected and row 0 is toggled off, the map
                // holds only key 2.
                selectedListItems.remove(position)
            } else {
                it.isSelected = true
                selectedListItems[position] = listItems[position]
            }
            // mutableMapOf keeps insertion order, so the callback lists photos in the order they
            // were selected, not in list order.
            selectedPhotosDidChange?.invoke(selectedListItems.values.toList())
        }
    }
}
