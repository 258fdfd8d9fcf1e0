/*
 * Shows admin forms in a RecyclerView, binding each row from the order that getSortedForms builds
 * rather than from listItems directly. A tapped row's adapter position is mapped back through that
 * same sorted list, and the form found there is passed to didSelect. The icon is tinted grey for
 * signed forms and accent for unsigned ones.
 */
package taldarel.application.forms.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.AdminForm

class FormsAdapter(val context: Context) : RecyclerView.Adapter<FormsAdapter.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so rows change only after a notify call.
     */
    var listItems: List<AdminForm> = listOf()

    var didSelect: ((AdminForm) -> Unit)? = null

    override fun getItemCount(): Int {
        return listItems.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_form_assessment_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.title)
        var date: TextView = item.findViewById(R.id.date)
        var icon: ImageView = item.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener {
                // The position indexes the sorted list, not listItems, so it matches the row that
                // onBindViewHolder filled.
                didSelect?.invoke(getSortedForms()[adapterPosition])
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.title.text = getSortedForms()[position].name
        // Rows show first_live_date, while the order comes from the date field.
        holder.date.text = getSortedForms()[position].first_live_date

        holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.tracking_adherence))

        if (getSortedForms()[position].signed) {
            holder.icon.setColorFilter(context.getColor(R.color.colorCoolGrey))
        } else {
            holder.icon.setColorFilter(context.getColor(R.color.colorAccent))
        }
    }

    // Unsigned forms first, then signed ones, each group newest first
    fun getSortedForms(): List<AdminForm> {
        // Grouping yields at most the keys false and true; a missing group becomes an empty list
        // below, so empty input gives an empty result.
        val grouped = listItems.groupBy { it.signed }.toSortedMap()

        val open = grouped[false]?.sortedByDescending { it.date } ?: listOf()
        val completed = grouped[true]?.sortedByDescending { it.date } ?: listOf()

        return open + completed
    }

}
