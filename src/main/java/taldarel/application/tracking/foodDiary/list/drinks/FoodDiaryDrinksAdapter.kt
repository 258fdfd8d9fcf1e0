/*
 * Shows six fixed drink types as list rows, each with a name, an icon, the current count taken
 * from a FoodDiaryDrink, and plus and minus buttons. Data binding supplies the counts through
 * bindItems, which calls update to replace drinks and redraw every row. Button taps leave the
 * adapter only as a row position passed to the two callbacks given by the owner. Because drinks is
 * lateinit, update must run before any row is bound.
 */
package taldarel.application.tracking.foodDiary.list.drinks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.FoodDiaryDrink

class FoodDiaryDrinksAdapter(
    val context: Context,
    val didIncreaseDrink: (Int) -> Unit,
    val didDecreaseDrink: (Int) -> Unit
) : RecyclerView.Adapter<FoodDiaryDrinksAdapter.ViewHolder>(), AdapterView.OnItemSelectedListener
{
    // The order here sets row positions, and those positions are the indices passed to the
    // increase and decrease callbacks.
    private var drinkItems: List<String> = listOf("Water", "Coffee", "Tea", "Juice", "Milk", "Alcohol")
    // Binding a row before update has assigned this throws UninitializedPropertyAccessException.
    lateinit var drinks: FoodDiaryDrink

    override fun getItemCount(): Int {
        // The row count is always six, whatever values drinks holds.
        return drinkItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.list_cell_food_diary_drink, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = drinkItems[position]

        // Matches on the row's name so each row reads its own field, e.g. position 1 gives
        // "Coffee" and shows drinks.coffee.
        when(drinkItems[position]) {
            "Water" -> {
                holder.total.text = drinks.water.toString()
                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_water))
            }
            "Coffee" -> {
                holder.total.text = drinks.coffee.toString()
                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_coffe))
            }
            "Tea" -> {
                holder.total.text = drinks.tea.toString()
                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_tea))
            }
            "Juice" -> {
                holder.total.text = drinks.juice.toString()
                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_juice))
            }
            "Milk" -> {
                holder.total.text = drinks.milk.toString()
                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_milk))
            }
            "Alcohol" -> {
                holder.total.text = drinks.alcohol.toString()
                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_water))
            }
        }

        // Listeners are set again on every bind so a recycled holder reports the position it was
        // last bound to, e.g. minus on the third row calls didDecreaseDrink(2).
        holder.decrease.setOnClickListener {
            didDecreaseDrink(position)
        }

        holder.increase.setOnClickListener {
            didIncreaseDrink(position)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, pos: Int, id: Long) {}
    override fun onNothingSelected(parent: AdapterView<*>) {}

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.food_diary_drink_title)
        var total: TextView = item.findViewById(R.id.food_diary_drink_total)
        var icon: ImageView = item.findViewById(R.id.food_diary_drink_icon)
        var increase: ImageButton = item.findViewById(R.id.food_diary_drink_quantity_increase)
        var decrease: ImageButton = item.findViewById(R.id.food_diary_drink_quantity_decrease)
    }

    // Redraws all rows, since any of the six counts may have changed.
    fun update(item: FoodDiaryDrink) {
        drinks = item
        notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        @BindingAdapter("android:item")
        fun RecyclerView.bindItems(item: FoodDiaryDrink?) {
            // The cast expects this RecyclerView's adapter to be a FoodDiaryDrinksAdapter; any
            // other adapter makes it throw.
            val adapter = this.adapter as FoodDiaryDrinksAdapter
            // A null item is replaced by a record with every count zero, so drinks is still set
            // and rows show 0.
            adapter.update(item ?: FoodDiaryDrink("", 0, 0, 0, 0, 0, 0))
        }
    }
}
