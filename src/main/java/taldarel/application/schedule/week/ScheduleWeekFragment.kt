/*
 * Shows a week of schedule events in a list and turns taps on them into dialogs, view-model calls
 * or a local broadcast. onCreate takes the view model from ScheduleCoordinator and hooks the
 * handler's loading callbacks to it. onCreateView binds the layout, and onActivityCreated builds
 * the list and sets the adapter's selection and check-in callbacks. Each selection handler stores
 * the tapped event in the shared event field before it shows a dialog. The dialog callbacks,
 * moveEvent and deleteEvent later act on that stored event, so a selection must come before any of
 * them.
 */
package taldarel.application.schedule.week

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentScheduleWeekBinding

import java.util.Calendar
import java.util.Date

import taldarel.application.schedule.ScheduleEventHandler
import taldarel.application.schedule.ScheduleViewModel
import taldarel.application.schedule.move.ScheduleClientEventDialogFragment
import taldarel.application.schedule.move.ScheduleEventDialogFragment
import taldarel.application.schedule.move.ScheduleEventOption
import taldarel.application.tracking.habits.detail.schedule.HabitCheckInDialogFragment
import taldarel.coordinators.ScheduleCoordinator
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.model.CheckInState
import taldarel.model.ScheduleEvent
import taldarel.model.ScheduleEventType
import taldarel.model.TrackingMenuItem
import taldarel.shared.ui.UpdateProgressDialogFragment

class ScheduleWeekFragment : Fragment() {
    internal lateinit var viewModel: ScheduleViewModel
    private lateinit var binding: FragmentScheduleWeekBinding
    private lateinit var scheduleListView: RecyclerView
    private val eventClickHandler = ScheduleEventHandler()
    private lateinit var adapter: ScheduleWeekAdapter
    /**
     * Is lateinit, so reading it before any selection handler has set it throws
     * UninitializedPropertyAccessException. Each new selection replaces it, so the dialog
     * callbacks act on the latest tapped event.
     */
    private lateinit var event: ScheduleEvent
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ScheduleCoordinator.scheduleViewModel
        // The handler runs these around its work, switching the view model's loading value between
        // VISIBLE and GONE.
        eventClickHandler.displayLoading = {
            viewModel.loading.value = View.VISIBLE
        }
        eventClickHandler.hideLoading = {
            viewModel.loading.value = View.GONE
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_schedule_week, container, false)
        // Setting the lifecycle owner lets the binding observe lifecycle-aware data on the bound
        // view model.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        return binding.root
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView has returned, so view is non-null here and the list can be found
        // in the inflated layout.
        adapter = ScheduleWeekAdapter(context!!)
        scheduleListView = view!!.findViewById(R.id.schedule_week_list_view)
        scheduleListView.layoutManager = LinearLayoutManager(context)
        scheduleListView.adapter = adapter
        // Client events always open the client dialog. Other events open the option dialog when
        // moving is allowed or the event has a note, and otherwise open at once. For example, a
        // Habit event with an empty note while canMoveEvents is false goes to eventSelected and
        // then to the habit check-in dialog.
        adapter.didSelect = {
            if (it.eventType === ScheduleEventType.Client) {
                onSelectClientEvent(it)
            }
            else if (viewModel.canMoveEvents || it.note.isNotEmpty()) {
                onSelectMovableEvent(it)
            }
            else {
                eventSelected(it)
            }
        }
        // Habit check-ins need a Yes/No answer from a dialog first. Every other type is checked in
        // right away through the view model's default check-in call.
        adapter.didToggleCheckin = {
            when (it.eventType) {
                ScheduleEventType.Habit -> onSelectHabitCheckin(it)
                else -> viewModel.checkin(it)
            }
        }
    }
    
    /**
     * Opens an event's content by type. Assessment, form and workout events go through
     * eventClickHandler with a success lambda that calls the view model and a fallback object.
     * Types not listed here do nothing.
     */
    private fun eventSelected(event: ScheduleEvent) {
        when (event.eventType) {
            ScheduleEventType.Assessment ->
                eventClickHandler.assessment(event, { viewModel.didSelectAssessment(it) }, ScheduleWeekFragmentAssessmentFallbackClosure)
            ScheduleEventType.Client -> {
                onSelectClientEvent(event)
            }
            ScheduleEventType.FillForm ->
                eventClickHandler.form(event, { viewModel.didSelectForm(it) }, ScheduleWeekFragmentFormFallbackClosure)
            ScheduleEventType.Program ->
                eventClickHandler.workout(
                    event, {
                        viewModel.didSelectWorkout(it, event)
                    }, ScheduleWeekFragmentWorkoutFallbackClosure
                )
            ScheduleEventType.Habit ->
                onSelectHabitCheckin(event)
            ScheduleEventType.ViewCoaching -> {
                // A ViewCoaching event with a null linked_item does nothing. Doc events pass the
                // "body" entry of the item's data as text with no URL, using an empty string when
                // the entry is missing or not a String. Other subtypes pass the item's URL and no
                // text.
                event.linked_item?.let {
                    if (event.sub_type == AttachmentType.Doc.type) {
                        viewModel.didSelectAttachment(
                            Attachment(
                                event.title,
                                event.sub_type,
                                null,
                                it.data?.get("body") as? String ?: ""))
                    }
                    else {
                        viewModel.didSelectAttachment(
                            Attachment(
                                event.title,
                                event.sub_type,
                                it.url,
                                null))
                    }
                }
            }
            ScheduleEventType.UpdateProgress ->
                onSelectUpdateTracking(event)
            else -> {
            }
        }
    }
    
    /**
     * The date picker opens on today's date. The current hour and minute are handed to the
     * listener object, which receives the picked date.
     */
    private fun pickDateTime() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val dialog = DatePickerDialog(requireContext(), ScheduleWeekFragmentPickDateTimeClosure(this, hour, minute), year, month, day)
        dialog.show()
    }
    
    /**
     * Moves the event stored by the last selection handler, not an event passed in by the caller.
     */
    internal fun moveEvent(date: Date) {
        viewModel.move(event, date, ScheduleWeekFragmentMoveEventClosure(this, date))
    }
    
    private fun onSelectHabitCheckin(event: ScheduleEvent) {
        this.event = event
        val fragment = HabitCheckInDialogFragment(this::onHabitCheckin)
        fragment.show(activity!!.supportFragmentManager, "dialog")
    }
    
    /**
     * The dialog reports a position: 0 marks the stored event Yes and 1 marks it No before
     * check-in. Any other position changes nothing. The event's checked_in_as is changed in place
     * before the view model is called.
     */
    private fun onHabitCheckin(position: Int) {
        when (position) {
            0 -> {
                event.checked_in_as = CheckInState.Yes.type
                viewModel.checkin(event, false)
            }
            1 -> {
                event.checked_in_as = CheckInState.No.type
                viewModel.checkin(event, false)
            }
        }
    }
    
    private fun onSelectUpdateTracking(event: ScheduleEvent) {
        this.event = event
        // sub_type holds a comma-separated list of tracking types. "a,b" gives two items and opens
        // the chooser dialog. "a" gives one item and goes straight to onUpdateProgress. An empty
        // sub_type splits into one empty string, which is passed to itemForType.
        val incomingTypes = event.sub_type.split(",")
        if (incomingTypes.count() > 1) {
            val fragment = UpdateProgressDialogFragment(event, this::onUpdateProgress)
            fragment.show(activity!!.supportFragmentManager, "dialog")
        }
        else {
            onUpdateProgress(TrackingMenuItem.itemForType(incomingTypes[0]))
        }
    }
    
    private fun onUpdateProgress(item: TrackingMenuItem) {
        // The chosen item goes out as a local broadcast with action "didSelectTracking". It
        // reaches only receivers registered in this app's process.
        val intent = Intent("didSelectTracking")
        intent.putExtra("trackingTypeData", item)
        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
    }
    
    private fun onSelectMovableEvent(event: ScheduleEvent) {
        this.event = event
        val canMoveEvents = viewModel.canMoveEvents
        val fragment = ScheduleEventDialogFragment(event, canMoveEvents, this::onMovableEventAction)
        fragment.show(activity!!.supportFragmentManager, "dialog")
    }
    
    /**
     * Open re-enters eventSelected with the stored event, so this route goes through the same
     * per-type opening. Move starts the date picker, and Notes shows the title and note in an
     * alert. Other options are ignored.
     */
    private fun onMovableEventAction(option: ScheduleEventOption) {
        when (option) {
            ScheduleEventOption.Open -> {
                eventSelected(event)
            }
            ScheduleEventOption.Move -> {
                pickDateTime()
            }
            ScheduleEventOption.Notes -> {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(event.title)
                builder.setMessage(event.note)
                builder.setPositiveButton("Done", ScheduleWeekFragmentOnMovableEventActionClosure)
                val dialog = builder.create()
                dialog.show()
            }
            else -> {
            }
        }
    }
    
    private fun onSelectClientEvent(event: ScheduleEvent) {
        this.event = event
        val canMoveEvents = viewModel.canMoveEvents
        val fragment = ScheduleClientEventDialogFragment(event, canMoveEvents, this::onClientEventAction)
        fragment.show(activity!!.supportFragmentManager, "dialog")
    }
    
    /**
     * The client dialog offers no Open path, and Delete goes straight to deleteEvent without a
     * confirmation in this method. Other options are ignored.
     */
    private fun onClientEventAction(option: ScheduleEventOption) {
        when (option) {
            ScheduleEventOption.Notes -> {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(event.title)
                builder.setMessage(event.note)
                builder.setPositiveButton("Done", ScheduleWeekFragmentOnClientEventActionClosure)
                val dialog = builder.create()
                dialog.show()
            }
            ScheduleEventOption.Move -> {
                pickDateTime()
            }
            ScheduleEventOption.Delete -> {
                deleteEvent()
            }
            else -> {
            }
        }
    }
    
    /**
     * Deletes the stored event and passes this fragment to the completion object.
     */
    internal fun deleteEvent() {
        viewModel.delete(event, ScheduleWeekFragmentDeleteEventClosure(this))
    }
}
