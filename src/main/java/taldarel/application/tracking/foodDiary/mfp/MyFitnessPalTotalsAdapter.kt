/*
 * Shows one MyFitnessPal totals record as eight fixed label/value rows in a RecyclerView. Every
 * row inflates the same cell layout. onBindViewHolder picks the nutrient by position and writes
 * its name and the value's toString into the holder's two TextViews. The item field must be
 * assigned before the first bind, because every row reads from it.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.MyFitnessPalTotal

class MyFitnessPalTotalsAdapter : RecyclerView.Adapter<MyFitnessPalTotalsAdapter.ViewHolder>() {

    /**
     * Single record feeding all eight rows. Because it is lateinit, binding before it is set
     * throws UninitializedPropertyAccessException. Assigning a new record does not redraw existing
     * rows until the adapter is notified.
     */
    lateinit var item: MyFitnessPalTotal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFitnessPalTotalsAdapter.ViewHolder {

        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_mfp_item,
                parent,
                false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyFitnessPalTotalsAdapter.ViewHolder, position: Int) {

        // The position fixes the nutrient: position 3, for example, shows "Protein" with
        // item.protein. A position outside 0 to 7 matches no branch and leaves a recycled cell's
        // old text in place.
        when(position) {

            0 -> {
                holder.label.text = "Calories"
                holder.value.text = item.calories.toString()
            }

            1 -> {
                holder.label.text = "Carbs"
                holder.value.text = item.carbs.toString()
            }

            2 -> {
                holder.label.text = "Fat"
                holder.value.text = item.fat.toString()
            }

            3 -> {
                holder.label.text = "Protein"
                holder.value.text = item.protein.toString()
            }

            4 -> {
                holder.label.text = "Cholesterol"
                holder.value.text = item.cholesterol.toString()
            }

            5 -> {
                holder.label.text = "Sodium"
                holder.value.text = item.sodium.toString()            }

            6 -> {
                holder.label.text = "Sugars"
                holder.value.text = item.sugars.toString()
            }

            7 -> {
                holder.label.text = "Fiber"
                holder.value.text = item.fiber.toString()
            }

        }
    }

    override fun getItemCount(): Int {
        // Fixed at 8 to match branches 0 through 7 above, so adding a nutrient means changing
        // both.
        return 8
    }

    /**
     * Looks up the label and value TextViews once per inflated cell, so binds don't search the
     * view tree again.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        var label: TextView = item.findViewById(R.id.mfp_item_label)
        var value: TextView = item.findViewById(R.id.mfp_item_value)

    }
}
