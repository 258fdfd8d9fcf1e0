/*
 * Lists trainers in a RecyclerView, one user-row layout per trainer showing the full name and a
 * circle-cropped Glide image, and reports row taps through the optional didSelect callback.
 * listItems is a plain property with no change tracking, so whoever replaces it must call
 * notifyDataSetChanged afterwards. Taps do nothing while didSelect is null.
 */
package taldarel.application.settings.trainerSelect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldarel.ptd.R

import taldarel.model.Trainer

class TrainerSelectAdapter : RecyclerView.Adapter<TrainerSelectAdapter.ViewHolder>() {

    var listItems: List<Trainer> = listOf()
    var didSelect: ((Trainer) -> Unit)? = null

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cellForRow = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_user_item, parent,false)
        return ViewHolder(cellForRow)
    }

    override fun onBindViewHolder(holder: TrainerSelectAdapter.ViewHolder, position: Int) {
        // Joins first and last name with one space, so first name Ann and last name Lee show as
        // "Ann Lee".
        holder.title.text = String.format("%s %s", listItems[position].first_name, listItems[position].last_name)
        Glide.with(holder.image)
            .load(listItems[position].trainer_image)
            .apply(RequestOptions.circleCropTransform())
            .into(holder.image)
    }

    /**
     * Inner, so the click listener can reach the adapter's listItems and didSelect.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        var title: TextView
        var image: ImageView

        init {
            title = item.findViewById(R.id.user_name)
            image = item.findViewById(R.id.user_profile_image)
            itemView.setOnClickListener(object : View.OnClickListener  {
                override fun onClick(v: View?) {
                    // The position is read at tap time rather than at bind time, so the trainer
                    // matches the row's current place in listItems.
                    didSelect?.invoke(listItems[adapterPosition])
                }
            })
        }

    }



}
