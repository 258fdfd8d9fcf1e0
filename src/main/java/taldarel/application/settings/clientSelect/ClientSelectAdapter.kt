/*
 * Shows a list of User rows, each with a full name and a circle-cropped profile image, and reports
 * the tapped row's User through didSelect. The list is replaced as a whole by update, either
 * called directly or through the android:items binding adapter.
 */
package taldarel.application.settings.clientSelect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldarel.ptd.R
import taldarel.model.User

class ClientSelectAdapter : RecyclerView.Adapter<ClientSelectAdapter.ViewHolder>() {
  var items: List<User> = listOf()
  var didSelect:((User) -> Unit)? = null

  inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    var title: TextView = item.findViewById(R.id.user_name)
    var image: ImageView = item.findViewById(R.id.user_profile_image)
    init {
      // The position is read at tap time rather than when the holder is built, so a recycled
      // holder reports the row it currently shows.
      itemView.setOnClickListener { didSelect?.invoke(items[adapterPosition]) }
    }
  }

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_user_item, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.title.text = String.format("%s %s", items[position].first_name, items[position].last_name)
    val imageUrl = items[position].profile_image
    if (imageUrl != null) {
      Glide.with(holder.image).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(holder.image)
    } else {
      // Clearing stops a recycled holder from keeping an image that was loaded for an earlier
      // user.
      Glide.with(holder.image).clear(holder.image)
    }
  }

  fun update(items: List<User>) {
    this.items = items
    notifyDataSetChanged()
  }

  companion object {

    @JvmStatic
    @BindingAdapter("android:items")
    fun RecyclerView.bindItems(items: List<User>?) {
      (adapter as ClientSelectAdapter).update(items ?: listOf())
    }
  }
}
