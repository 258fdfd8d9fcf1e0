/*
 * Shows a bottom sheet listing actions for a schedule event and hands the tapped action to the
 * caller's onSelect callback. The option list is built from the event's note and the move flag,
 * then passed to an adapter that shows each option's label and, on tap, calls the callback and
 * closes the sheet. Constructor values are not saved, so an instance the system recreates closes
 * itself in onCreate.
 */
package taldarel.application.schedule.move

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

import taldarel.model.ScheduleEvent

class ScheduleClientEventDialogFragment(
    private val event: ScheduleEvent? = null,
    private val canMoveEvents: Boolean = false,
    private val onSelect: (ScheduleEventOption) -> Unit = {}) : BottomSheetDialogFragment() {

    // Rebuilt on every read, in a fixed order. With a note and canMoveEvents false it gives
    // [Notes, Delete, Cancel]. With a null event and canMoveEvents true it gives [Move, Delete,
    // Cancel].
    val args: List<ScheduleEventOption>
        get() = mutableListOf<ScheduleEventOption>().apply {
            // A null event or null note becomes an empty string through orEmpty, so Notes is added
            // only for non-empty text.
            if (event?.note.orEmpty().isNotEmpty()) add(ScheduleEventOption.Notes)
            if (canMoveEvents) add(ScheduleEventOption.Move)
            // Delete and Cancel are always present, so the list is never empty.
            add(ScheduleEventOption.Delete)
            add(ScheduleEventOption.Cancel)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        return inflater.inflate(R.layout.fragment_schedule_client_event_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@ScheduleClientEventDialogFragment.context)
            adapter = DialogAdapter(args, onSelect)
        }
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_habit_checkin_dialog_item, parent, false)) {
        internal val text: TextView = itemView.findViewById(R.id.text)
    }

    inner class DialogAdapter(
        private val items: List<ScheduleEventOption>,
        val didSelect: (ScheduleEventOption) -> Unit
    ) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context), parent)

        /**
         * The row label is the option's type string; a tap forwards the option and dismisses the
         * sheet, so one pick ends the dialog.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.text.text = args[position].type
            holder.text.setOnClickListener {
                didSelect(args[position])
                dismiss()
            }
        }

        /**
         * The count comes from the list handed in when the adapter is built.
         */
        override fun getItemCount() = items.size
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

}
