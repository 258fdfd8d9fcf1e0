/*
 * Shows a fixed list of seven rows (six meals and a drink), each with three buttons for compliant,
 * missed and noncompliant. The data-binding adapter hands an AdherenceChart to update, which
 * stores it and redraws every row. onBindViewHolder reads each row's string field through
 * stateFromString to set which button is selected, and button clicks write the chosen state's
 * value back into that same chart object. The row label strings decide which field is read and
 * written, so listItems and both label-to-field when blocks must stay in step.
 */
package taldarel.application.tracking.adherenceChart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import kotlin.jvm.JvmStatic

import taldarel.model.AdherenceChart
import taldarel.model.AdherenceChartState

class AdherenceChartAdapter : RecyclerView.Adapter<AdherenceChartAdapter.ViewHolder>(),
    AdapterView.OnItemSelectedListener {

    /**
     * The cast in bindItems requires the RecyclerView's adapter to already be set to an
     * AdherenceChartAdapter, or the binding throws.
     */
    companion object {
        // Pushes the bound chart into this RecyclerView's adapter, using an empty chart when none is given
        @JvmStatic
        @BindingAdapter("android:item")
        fun RecyclerView.bindItems(item: AdherenceChart?) {
            (adapter as AdherenceChartAdapter)
                .update(item ?: AdherenceChart("", "", "", "", "", "", "", ""))
        }
    }

    /**
     * List order sets row positions, and the exact strings choose the chart field; a label
     * matching no branch reads as NA and its clicks write nothing.
     */
    var listItems: List<String> = listOf("Meal 1", "Meal 2", "Meal 3", "Meal 4", "Meal 5", "Meal 6", "Drink")
    /**
     * Held by reference, so clicks change the very object the binding supplied; null until
     * update(item) runs.
     */
    var chartData: AdherenceChart? = null

    override fun getItemCount(): Int {
        return listItems.size;
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdherenceChartAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_adherence_chart, parent, false)
        return ViewHolder(view)
    }

    /**
     * Listeners are set again on every bind and capture this position; together they make the
     * three buttons behave as a single choice.
     */
    override fun onBindViewHolder(holder: AdherenceChartAdapter.ViewHolder, position: Int) {
        holder.title.text = listItems[position]
        holder.compliant.setOnClickListener {
            holder.missed.isSelected = false
            holder.nonCompliant.isSelected = false
            it.isSelected = true
            // Writes the state's value into chartData without notifying, since the buttons already
            // show the choice.
            update(AdherenceChartState.Compliant, position)
        }
        holder.missed.setOnClickListener {
            holder.compliant.isSelected = false
            holder.nonCompliant.isSelected = false
            it.isSelected = true
            update(AdherenceChartState.Missed, position)
        }
        holder.nonCompliant.setOnClickListener {
            holder.compliant.isSelected = false
            holder.missed.isSelected = false
            it.isSelected = true
            update(AdherenceChartState.Noncompliant, position)
        }

        // With no chart set, the buttons keep whatever selection they already had. Example: if
        // item.meal3 equals Missed.value, the row at position 2 ("Meal 3") shows only missed
        // selected.
        chartData?.let { item ->
            when (when (listItems[position]) {
                "Meal 1" -> stateFromString(item.meal1)
                "Meal 2" -> stateFromString(item.meal2)
                "Meal 3" -> stateFromString(item.meal3)
                "Meal 4" -> stateFromString(item.meal4)
                "Meal 5" -> stateFromString(item.meal5)
                "Meal 6" -> stateFromString(item.meal6)
                "Drink" -> stateFromString(item.drink)
                else -> AdherenceChartState.NA
            }) {
                AdherenceChartState.Compliant -> {
                    holder.compliant.isSelected = true
                    holder.nonCompliant.isSelected = false
                    holder.missed.isSelected = false
                }
                AdherenceChartState.Noncompliant -> {
                    holder.compliant.isSelected = false
                    holder.nonCompliant.isSelected = true
                    holder.missed.isSelected = false
                }
                AdherenceChartState.Missed -> {
                    holder.compliant.isSelected = false
                    holder.nonCompliant.isSelected = false
                    holder.missed.isSelected = true
                }
                AdherenceChartState.NA -> {
                    holder.compliant.isSelected = false
                    holder.nonCompliant.isSelected = false
                    holder.missed.isSelected = false
                }
            }
        }
    }

    /**
     * Keyed by row position through its label; a null chartData makes every branch a no-op.
     */
    private fun update(state: AdherenceChartState, position: Int) {
        when (listItems[position]) {
            "Meal 1" -> chartData?.meal1 = state.value
            "Meal 2" -> chartData?.meal2 = state.value
            "Meal 3" -> chartData?.meal3 = state.value
            "Meal 4" -> chartData?.meal4 = state.value
            "Meal 5" -> chartData?.meal5 = state.value
            "Meal 6" -> chartData?.meal6 = state.value
            "Drink" -> chartData?.drink = state.value
        }
    }

    /**
     * Strings equal to no state's value fall back to NA, which clears all three buttons.
     */
    private fun stateFromString(value: String): AdherenceChartState {
        return when (value) {
            AdherenceChartState.Compliant.value -> AdherenceChartState.Compliant
            AdherenceChartState.Noncompliant.value -> AdherenceChartState.Noncompliant
            AdherenceChartState.Missed.value -> AdherenceChartState.Missed
            AdherenceChartState.NA.value -> AdherenceChartState.NA
            else -> AdherenceChartState.NA
        }
    }

    /**
     * Replaces the chart and redraws all rows, since any of the seven fields may differ.
     */
    fun update(item: AdherenceChart) {
        chartData = item
        notifyDataSetChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {}

    /**
     * Looks up the label and three buttons once per cell inflated from list_cell_adherence_chart.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.adherenceChartSectionLabel)
        var compliant: ImageButton = item.findViewById(R.id.compliant)
        var missed: ImageButton = item.findViewById(R.id.missed)
        var nonCompliant: ImageButton = item.findViewById(R.id.noncompliant)
    }
}
