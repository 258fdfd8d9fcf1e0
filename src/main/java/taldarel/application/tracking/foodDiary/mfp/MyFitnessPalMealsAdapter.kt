/*
 * Flattens the meals into display rows each time items is assigned, and binds every row into the
 * same cell layout, in bold for meal headers. setMeals is the data-binding entry point: it
 * replaces the meals through update, which also redraws the whole list.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.MyFitnessPalMeal

/*
  The MyFitnessPal meals of a day: per meal a header row (name and calories),
  a row per food (name and calories) and a row of the meal's macro totals
 */
class MyFitnessPalMealsAdapter : RecyclerView.Adapter<MyFitnessPalMealsAdapter.ViewHolder>() {

    private data class Row(val label: String, val value: String, val isHeader: Boolean)

    var items: List<MyFitnessPalMeal> = listOf()
        set(value) {
            field = value
            /**
             * Two meals with three foods and one food give 1+3+1 and 1+1+1, so 8 rows in meal
             * order. A meal with no foods still gives its header row and its totals row.
             */
            rows = value.flatMap { meal ->
                listOf(Row(meal.name, meal.macro_totals.calories.toString(), true)) +
                    meal.foods.map { food -> Row(food.name ?: "", food.calories ?: "", false) } +
                    Row("Carbs / Fat / Protein",
                        "${meal.macro_totals.carbs} / ${meal.macro_totals.fat} / ${meal.macro_totals.protein}",
                        false)
            }
        }

    /**
     * Derived only through the items setter; adapter positions index this list, not items.
     */
    private var rows: List<Row> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFitnessPalMealsAdapter.ViewHolder {

        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_mfp_item,
                parent,
                false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyFitnessPalMealsAdapter.ViewHolder, position: Int) {
        val row = rows[position]
        holder.label.text = row.label
        holder.value.text = row.value

        val style = if (row.isHeader) Typeface.BOLD else Typeface.NORMAL
        holder.label.setTypeface(null, style)
        holder.value.setTypeface(null, style)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    fun update(items: List<MyFitnessPalMeal>) {
        this.items = items
        // The items setter does not notify, so assigning items directly skips the redraw that
        // update does.
        notifyDataSetChanged()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        var label: TextView = item.findViewById(R.id.mfp_item_label)
        var value: TextView = item.findViewById(R.id.mfp_item_value)

    }

    companion object {

        @BindingAdapter("android:meals")
        @JvmStatic
        fun setMeals(recyclerView: RecyclerView, items: List<MyFitnessPalMeal>?) {
            (recyclerView.adapter as MyFitnessPalMealsAdapter).update(items ?: emptyList())
        }
    }
}
