/*
 * Shows assessments as RecyclerView rows, newest date first, and passes the tapped row's
 * assessment to didSelect. Each row inflates the same cell layout. Binding and clicks both index
 * the sorted view of listItems, so a position refers to sorted order.
 */
package taldarel.application.assessments.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.Assessment

class AssessmentsAdapter(val context: Context): RecyclerView.Adapter<AssessmentsAdapter.ViewHolder>() {

    var listItems: List<Assessment> = listOf()
    /**
     * This list is re-sorted on every read. Items with equal dates keep their listItems order
     * because the sort is stable.
     */
    val sortedAssessments: List<Assessment>
        get() = listItems.sortedByDescending { it.date }

    var didSelect: ((Assessment) -> Unit)? = null

    /**
     * This counts listItems rather than the sorted copy, which has the same size.
     */
    override fun getItemCount(): Int = listItems.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_form_assessment_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = sortedAssessments[position].name
        holder.date.text  = sortedAssessments[position].first_live_date

        // Every row gets the same icon, tinted with the accent color.
        holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.tracking_adherence))
        holder.icon.setColorFilter(context.getColor(R.color.colorAccent))
    }

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {

        var title: TextView = item.findViewById(R.id.title)
        var date:  TextView = item.findViewById(R.id.date)
        var icon:  ImageView = item.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener {
                didSelect?.invoke(sortedAssessments[adapterPosition])
            }
        }
    }

}
