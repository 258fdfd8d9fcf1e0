/*
 * Builds a selectable list of the result's sorted columns for choosing which column feeds one
 * chart axis, with the axis fixed per adapter instance. The item count and row binding both read
 * viewModel.result. A row click writes the chosen index back to the view model, then rebinds every
 * row so the tick follows the selection. The right-axis list has one extra trailing row labelled
 * None.
 */
package taldarel.application.tracking.resultsTracking.detail.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel

class ResultTrackingChartOptionsAdapter(private val section : Section,
                                        private val viewModel : ResultTrackingDetailViewModel) :
    RecyclerView.Adapter<ResultTrackingChartOptionsAdapter.ViewHolder>() {

    /**
     * The left axis always takes a column, while the right axis may also be set to None.
     */
    enum class Section {
        LeftAxis,
        RightAxis
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val title: TextView
        var tick: ImageView

        init {
            title = item.findViewById(R.id.optionTitle)
            tick = item.findViewById(R.id.itemSelected)

            // The listener is attached once per holder, so it reads adapterPosition at click time
            // rather than a position captured when the row was bound.
            itemView.setOnClickListener {
                when (section) {
                    Section.LeftAxis -> {
                        viewModel.recordIndexLeft = adapterPosition
                    }
                    Section.RightAxis -> {

                        val dataPointsSize = viewModel.result.value?.columnsSorted?.size ?: 0

                        // Last option ... "None"
                        if (adapterPosition >= dataPointsSize) {
                            viewModel.setRecordIndexRight(-1)
                        } else {
                            viewModel.setRecordIndexRight(adapterPosition)
                        }
                    }
                }
                // This rebinds all rows so the previously ticked row loses its tick.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_result_tracking_option_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // If result has no value, rows stay unbound, while getItemCount still reports 0 for the
        // left axis and 1 for the right.
        viewModel.result.value?.let {
            when (section) {
                Section.LeftAxis -> {
                    holder.title.text = it.columnsSorted[position].name
                    holder.tick.visibility =  if (position == viewModel.recordIndexLeft) View.VISIBLE else View.INVISIBLE
                }
                Section.RightAxis -> {
                    // Full list plus None entry
                    if (position == it.columnsSorted.size) {
                        holder.title.text = "None"

                        holder.tick.visibility =  if (viewModel.recordIndexRight == null) View.VISIBLE else View.INVISIBLE
                    } else {
                        holder.title.text = it.columnsSorted[position].name
                        holder.tick.visibility =
                            if (viewModel.recordIndexRight != null && position == viewModel.recordIndexRight)
                                View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return when(section) {
            Section.LeftAxis -> {
                viewModel.result.value?.columnsSorted?.size ?: 0
            }
            Section.RightAxis -> {
                // Right section needs to include last option... none
                (viewModel.result.value?.columnsSorted?.size ?: 0) + 1
            }
        }
    }

}
