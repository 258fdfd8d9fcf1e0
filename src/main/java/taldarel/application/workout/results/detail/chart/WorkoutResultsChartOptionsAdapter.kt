/*
 * Drives one list of chart options on the results screen: the program filter, or the result column
 * on the left or right chart axis. Each instance serves the one Section it was built with. It
 * reads its row count and labels from the view model's current result. A tapped row is written
 * back to the view model, and then the adapter redraws itself so the tick moves to that row.
 */
package taldarel.application.workout.results.detail.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.workout.results.detail.WorkoutResultsViewModel

/**
 * section and viewModel are fixed here, but row counts and labels are read from viewModel.result
 * each time, so a new result appears only after the adapter is notified.
 */
class WorkoutResultsChartOptionsAdapter(private var section: Section, private var viewModel: WorkoutResultsViewModel): RecyclerView.Adapter<WorkoutResultsChartOptionsAdapter.ViewHolder>() {

    enum class Section {
        Filter, LeftAxis, RightAxis
    }

    /**
     * The holder is inner so its click listener can read section and viewModel and call
     * notifyDataSetChanged on the outer adapter.
     */
    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {

        val title = item.findViewById<TextView>(R.id.optionTitle)
        /**
         * onBindViewHolder switches the tick between VISIBLE and INVISIBLE, so the row keeps its
         * space either way.
         */
        var tick = item.findViewById<ImageView>(R.id.itemSelected)

        init {
            // The listener is set once per holder, so it reads adapterPosition at tap time rather
            // than the position the holder was first bound to.
            itemView.setOnClickListener {
                when (section) {
                    WorkoutResultsChartOptionsAdapter.Section.Filter -> {
                        viewModel.setFilterIndex(adapterPosition)
                    }
                    WorkoutResultsChartOptionsAdapter.Section.LeftAxis -> {
                        viewModel.setRecordIndexLeft(adapterPosition)                    }
                    WorkoutResultsChartOptionsAdapter.Section.RightAxis -> {
                        // max is the column count, or 0 when the result or its columns are null,
                        // and any position at or past it is the trailing None row. With 3 columns,
                        // tapping row 3 sends -1 and tapping row 1 sends 1.
                        val rightIndex = adapterPosition
                        val result = viewModel.result.value

                        val sorted = result?.columnsSorted
                        var max = 0
                        if (result != null && sorted != null) {
                            max = sorted.size
                        }

                        // the row after the last column is the "None" option
                        if (rightIndex >= max) {
                            viewModel.setRecordIndexRight(-1)
                        } else {
                            viewModel.setRecordIndexRight(adapterPosition)
                        }
                    }
                }

                // Redraws every row of this list so the tick leaves the old row; the dialog's
                // other two lists are not notified here.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The filter always has two rows and the left axis has one per sorted column. The right axis
     * adds one row for None, so it reports one row even with no result.
     */
    override fun getItemCount(): Int {
        return when(section) {
            Section.Filter -> 2
            Section.LeftAxis -> viewModel.result.value?.columnsSorted?.size ?: 0
            Section.RightAxis -> (viewModel.result.value?.columnsSorted?.size ?: 0) + 1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_result_tracking_option_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Nothing is bound while result is null, so rows keep whatever their holder showed before.
        viewModel.result.value?.let {
            when (section) {
                Section.Filter -> {
                    // Position 0 is All Programs and any other position is This Program Only, with
                    // the tick on the row equal to getFilterIndex().
                    holder.title.text = when (position) {
                        0 -> "All Programs"
                        else -> "This Program Only"
                    }
                    holder.tick.visibility = when (position) {
                        viewModel.getFilterIndex() -> View.VISIBLE
                        else -> View.INVISIBLE
                    }
                }
                Section.LeftAxis -> {
                    holder.title.text = it.columnsSorted!![position].name
                    holder.tick.visibility = when (position) {
                        viewModel.getRecordIndexLeft() -> View.VISIBLE
                        else -> View.INVISIBLE
                    }
                }
                Section.RightAxis -> {
                    // The row whose position equals the column count is the None row, and its tick
                    // shows only when getRecordIndexRight() returns null.
                    if (position == it.columnsSorted!!.size) {
                        holder.title.text = "None"
                        holder.tick.visibility = when (viewModel.getRecordIndexRight()) {
                            null -> View.VISIBLE
                            else -> View.INVISIBLE
                        }
                    } else {
                        holder.title.text = it.columnsSorted!![position].name
                        // When no right index is set, every column row hides its tick; otherwise
                        // only the row matching that index shows one.
                        holder.tick.visibility = when {
                            viewModel.getRecordIndexRight() == null -> View.INVISIBLE
                            position == viewModel.getRecordIndexRight() -> View.VISIBLE
                            else -> View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

}
