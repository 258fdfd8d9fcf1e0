/*
 * Shows a day's food diary as a RecyclerView list. When a MyFitnessPal object is set, two fixed
 * rows for it come first, followed by one row per FoodDiaryEntry. The adapter keeps items and mfp
 * together; update, which the bindItems binding adapter also calls, replaces both and redraws
 * every row. onBindViewHolder maps each position to either a MyFitnessPal row or an entry by
 * removing the two-row offset. It then wires the row's tap to one of three nullable callbacks that
 * the hosting screen assigns.
 */
package taldarel.application.tracking.foodDiary.list.meals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldarel.ptd.R

import taldarel.model.FoodDiaryEntry
import taldarel.model.MyFitnessPal

class FoodDiaryMealsAdapter(val context: Context): RecyclerView.Adapter<FoodDiaryMealsAdapter.ViewHolder>() {

    var items: List<FoodDiaryEntry> = listOf()
    /**
     * When non-null, this adds two leading rows and shifts every entry down by two. When null, the
     * list holds only entries.
     */
    var mfp: MyFitnessPal? = null

    // ================================================================================
    //  ViewHolder
    // ================================================================================

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item) {

        /**
         * These lookups run once per inflated row, and a recycled holder keeps the same views.
         * Every bind must therefore reset what an earlier bind changed, such as mfpIcon visibility
         * and the iconBg colour.
         */
        var title: TextView = item.findViewById(R.id.food_diary_meal_title)
        var summary: TextView = item.findViewById(R.id.food_diary_meal_summary)
        var thumb: ImageView = item.findViewById(R.id.food_diary_meal_thumbnail)
        var icon: ImageView = item.findViewById(R.id.food_diary_meal_icon)
        var iconBg: ConstraintLayout = item.findViewById(R.id.food_diary_thumbnail_bg)
        var mfpIcon: ImageView = item.findViewById(R.id.food_diary_meal_mfp)
    }

    // ================================================================================
    //  Callbacks
    // ================================================================================

    var didSelectMeal: ((FoodDiaryEntry) -> Unit)? = null
    /**
     * All three callbacks are read when a row is tapped, not when it is bound. Assigning them
     * after the list is shown still takes effect, and a null callback makes the tap do nothing.
     */
    var didSelectMfp: ((MyFitnessPal) -> Unit)? = null
    var didSelectMfpTotals: ((MyFitnessPal) -> Unit)? = null

    // ================================================================================
    //  RecyclerView.Adapter Overrides
    // ================================================================================

    override fun getItemCount(): Int {

        // Example: 3 entries plus an mfp give 5 rows. Rows 0 and 1 belong to MyFitnessPal and rows
        // 2 to 4 show items[0] to items[2]. With no mfp, the same 3 entries give 3 rows.
        return if (mfp != null) items.size + 2 else items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_food_diary_meal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Glide.with(holder.thumb).clear(holder.thumb) // a recycled row: no earlier meal's photo

        // When MyFitnessPal data is present, the first two rows are reserved for it
        if (mfp != null && position < 2) {

            if (position == 0) {

                holder.mfpIcon.visibility = View.VISIBLE
                holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorMyFitnessPal))
                holder.title.text = "MyFitnessPal"
                holder.summary.text = ""

                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_breakfast))
                holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.white))

                holder.itemView.setOnClickListener {

                    // The tap reads mfp at that moment instead of capturing it at bind time. A tap
                    // that comes after update cleared mfp is ignored rather than passing a stale
                    // object.
                    val mfp = this.mfp ?: return@setOnClickListener
                    didSelectMfp?.invoke(mfp)
                }

                return
            }

            if (position == 1) {

                holder.mfpIcon.visibility = View.VISIBLE
                holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorMyFitnessPal))
                holder.title.text = "MyFitnessPal Daily Macros Totals"
                holder.summary.text = ""

                holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_myfitnesspaltotals))
                holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.white))

                holder.itemView.setOnClickListener {

                    val mfp = this.mfp ?: return@setOnClickListener
                    didSelectMfpTotals?.invoke(mfp)
                }

                return
            }
        }

        // This undoes the two-row offset, so with mfp set, position 2 maps to items[0].
        val targetPosition = if (mfp != null) position - 2 else position
        // getOrNull gives null for an out-of-range index, so such a row returns without being
        // rebound instead of throwing.
        val meal = items.getOrNull(targetPosition) ?: return

        holder.mfpIcon.visibility = View.INVISIBLE
        holder.title.text = meal.name
        holder.summary.text = meal.description

        // Set on every bind so a recycled MyFitnessPal or feedback row does not keep its old
        // colour. Feedback entries then overwrite it with slate.
        holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCoolGrey))

        if (meal.is_feedback) {

            holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSlate))
            holder.title.text = "Trainer Feedback"
        }

        // A photo URL takes precedence over the name-based icon. Otherwise the first keyword found
        // wins, checked in the order breakfast, lunch, dinner, snack. For example, "Lunch snack"
        // gets the lunch icon, and a name with none of these gets the generic icon.
        if (meal.photo_url.isNotEmpty()) {

            Glide.with(holder.thumb).load(meal.photo_url).into(holder.thumb)
        }
        else if (meal.name.contains("breakfast", ignoreCase = true)) {

            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_breakfast))
        }
        else if (meal.name.contains("lunch", ignoreCase = true)) {

            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_lunch))
        }
        else if (meal.name.contains("dinner", ignoreCase = true)) {

            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_dinner))
        }
        else if (meal.name.contains("snack", ignoreCase = true)) {

            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_snack))
        }
        else {

            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.food_diary_other))
        }

        // The listener captures this row's meal at bind time. Each rebind replaces it, so the
        // closure matches the entry currently shown.
        holder.itemView.setOnClickListener {

            didSelectMeal?.invoke(meal)
        }
    }

    // ================================================================================
    //  Update
    // ================================================================================

    fun update(items: List<FoodDiaryEntry>, mfp: MyFitnessPal?) {

        this.items = items
        this.mfp = mfp

        // Redraws all rows, because adding or removing mfp shifts every entry's position by two.
        notifyDataSetChanged()
    }

    // ================================================================================
    //  Binding Adapter
    // ================================================================================

    companion object {

        @JvmStatic
        @BindingAdapter("android:items", "android:mfp", requireAll = false)
        fun bindItems(recyclerView: RecyclerView, items: List<FoodDiaryEntry>?, mfp: MyFitnessPal?) {

            // The RecyclerView must already hold a FoodDiaryMealsAdapter, or this cast throws.
            // With requireAll = false, either attribute may be absent: missing items become an
            // empty list, and a missing mfp is null, which drops the two MyFitnessPal rows.
            val adapter = recyclerView.adapter as FoodDiaryMealsAdapter
            adapter.update(items ?: emptyList(), mfp)
        }
    }
}
