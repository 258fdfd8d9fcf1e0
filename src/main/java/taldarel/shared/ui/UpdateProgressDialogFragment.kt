/*
 * Shows a bottom sheet with one row for each comma-separated entry of the event's sub_type, and
 * hands the tapped entry back to the caller. The fragment builds the rows from args. The adapter
 * binds each row's text and click handler. A tap turns the entry into a TrackingMenuItem, passes
 * it to onSelect, then closes the sheet. The event and the callback come only through the
 * constructor.
 */
package taldarel.shared.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.taldarel.ptd.R

import taldarel.model.ScheduleEvent
import taldarel.model.TrackingMenuItem

class UpdateProgressDialogFragment(var event: ScheduleEvent? = null, val onSelect: (TrackingMenuItem) -> Unit = {}) : BottomSheetDialogFragment() {

    // Recomputed from the current event on every read. For a sub_type of "x,y" it yields ["x",
    // "y"], which gives two rows. A null event or a null sub_type yields an empty list, so the
    // sheet shows no rows.
    val args: List<String> get() = event?.sub_type?.split(",").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        // The adapter's items list is a copy of args taken at this point, and the row count comes
        // from it.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ProgressAdapter(args, onSelect)
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_update_progress_dialog_item, parent, false)) {

        internal val text: TextView = itemView.findViewById(R.id.text)

    }

    inner class ProgressAdapter(
        private val items: List<String>,
        val didSelect: (TrackingMenuItem) -> Unit
    ) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = args[position]
            holder.text.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // The position here is the one captured when the row was bound.
                    val item = TrackingMenuItem.itemForType(args[position])
                    didSelect(item)
                    // The callback runs before the sheet closes.
                    dismiss()
                }
            })
        }

        override fun getItemCount(): Int = items.count()
    }

}
