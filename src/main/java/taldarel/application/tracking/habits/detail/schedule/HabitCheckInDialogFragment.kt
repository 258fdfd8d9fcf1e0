/*
 * Shows a bottom sheet listing Yes, No and Cancel, and passes the tapped row's index to the
 * callback given at construction. onViewCreated attaches a vertical list to the inner adapter.
 * Each row calls that callback and then closes the sheet, so the index matches the order of
 * options.
 */
package taldarel.application.tracking.habits.detail.schedule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.taldarel.ptd.R

/**
 * The callback is a constructor argument and is not stored in arguments, so it defaults to an
 * empty lambda when no callback is given.
 */
class HabitCheckInDialogFragment(val onSelect: (Int) -> Unit = {}) : BottomSheetDialogFragment() {
	inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
			RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_habit_checkin_dialog_item, parent, false)) {
		internal val text: TextView = itemView.findViewById(R.id.text)
	}

	inner class HabitAdapter(private val items: List<String>, val didSelect: (Int)->Unit) : RecyclerView.Adapter<ViewHolder>()
	{
		override fun getItemCount(): Int = items.size
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context), parent)
		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			holder.text.text = options[position]
			// The listener captures the bound position, and the option list never changes. The
			// selection callback runs before the sheet is dismissed.
			holder.text.setOnClickListener {
				didSelect(position)
				dismiss()
			}
		}
	}

	// Callers depend on this order: index 0 is Yes, 1 is No and 2 is Cancel.
	val options = listOf("Yes", "No", "Cancel")

	override fun onAttach(context: Context) {
		super.onAttach(context)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_habit_checkin_dialog, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
		view.findViewById<RecyclerView>(R.id.list).adapter = HabitAdapter(options, onSelect)
	}
}
