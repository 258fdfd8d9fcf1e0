package taldarel.application.messages.channels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.MessengerChannel

class MessengerChannelsAdapter(val context: Context) :
	RecyclerView.Adapter<MessengerChannelsAdapter.ViewHolder>() {

	var items: List<MessengerChannel> = listOf()
	var didSelect: ((MessengerChannel) -> Unit)? = null


	fun update(items: List<MessengerChannel>) {
		this.items = items
		notifyDataSetChanged()
	}

	override fun getItemCount() = items.count()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view =
			LayoutInflater.from(parent.context).inflate(R.layout.list_cell_messenger_channel, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.name.text = items[position].name
		holder.lastMessage.text = items[position].last_message_text
		if (items[position].unread_message_keys.size > 0) {
			holder.icon.setColorFilter(context.getColor(R.color.colorAccent))
		} else {
			holder.icon.setColorFilter(context.getColor(R.color.colorCoolGrey))
		}
	}

	inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
		var name: TextView = item.findViewById(R.id.messenger_channel_name)
		var lastMessage: TextView = item.findViewById(R.id.messenger_channel_last_message)
		var icon: ImageView = item.findViewById(R.id.list_menu_icon)

		init {
			itemView.setOnClickListener {
				didSelect?.invoke(items[adapterPosition])
			}
		}
	}

	companion object {
		@JvmStatic
		@BindingAdapter("android:items")
		fun RecyclerView.bindItems(items: List<MessengerChannel>?) {
			val adapter = this.adapter as MessengerChannelsAdapter
			adapter.update(items ?: listOf())
		}
	}
}
