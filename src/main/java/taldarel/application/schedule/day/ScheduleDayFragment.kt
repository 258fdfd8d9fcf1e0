/*
 * Shows one day of schedule events in a list and turns each tap into the action for that event's
 * type. Assessments, workouts, forms and coaching attachments open through the shared schedule
 * view model, while check-ins, progress updates, moves, notes and deletes go through dialogs. Taps
 * arrive from the adapter's callbacks and are sorted by type and permission. Each ends in a
 * view-model call or in a dialog whose answer comes back to a method here. The event behind an
 * open dialog is kept in one field: each dialog path sets it before showing its dialog, and the
 * answer handler reads it later.
 */
package taldarel.application.schedule.day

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
import com.taldarel.ptd.databinding.FragmentScheduleDayBinding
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

class ScheduleDayFragment : Fragment() {
    private lateinit var scheduleListView: RecyclerView
    private lateinit var adapter: ScheduleDayAdapter
    private lateinit var viewModel: ScheduleViewModel
    private lateinit var binding: FragmentScheduleDayBinding
    /**
     * Event that the current dialog or date picker acts on. It is set by the onSelect methods and
     * read later by the check-in, notes, move and delete steps, so those steps must not run before
     * one of the onSelect methods has assigned it.
     */
    private lateinit var event: ScheduleEvent
    /**
     * Click handler for assessments, workouts and forms; its loading hooks are attached in
     * onCreate.
     */
    private val eventClickHandler = ScheduleEventHandler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the view model held by ScheduleCoordinator rather than one made for this fragment,
        // so its state is shared with anything else reading from that coordinator.
        viewModel = ScheduleCoordinator.scheduleViewModel
        // Lets the click handler show and hide progress by switching the view model's loading
        // value between VISIBLE and GONE.
        eventClickHandler.displayLoading = {
            viewModel.loading.value = View.VISIBLE
        }
        eventClickHandler.hideLoading = {
            viewModel.loading.value = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_schedule_day, container, false)
        // Setting the lifecycle owner lets LiveData values bound in the layout refresh with this
        // fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // Inflate the layout for this fragment
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list is set up here rather than in onCreateView because it is found through
        // requireView(), which needs the view created in onCreateView.
        val context = context!!

        adapter = ScheduleDayAdapter(context)

        scheduleListView = requireView().findViewById(R.id.schedule_day_list_view)
        scheduleListView.layoutManager = LinearLayoutManager(context)
        scheduleListView.adapter = adapter

        // Client events always open the client dialog. Other events open the options dialog when
        // moving is allowed or the note is non-empty, so a note of 3 characters with moving off
        // still shows the dialog. Otherwise the event opens directly.
        adapter.didSelect = {
            if (it.eventType == ScheduleEventType.Client) {
                onSelectClientEvent(it)
            } else {
                if (viewModel.canMoveEvents || it.note.count() > 0) {
                    onSelectMovableEvent(it)
                } else {
                    eventSelected(it)
                }
            }
        }
        // Habit check-ins ask for a yes or no answer in a dialog; every other type goes straight
        // to the view model through the single-argument checkin call.
        adapter.didToggleCheckin =  {
            if (it.eventType == ScheduleEventType.Habit) {
                onSelectHabitCheckin(it)
            } else {
                viewModel.checkin(it)
            }

        }
    }

    /**
     * Opens an event by type without the options dialog. Assessments, workouts and forms go
     * through the click handler, which gets a lambda forwarding its result to the view model plus
     * a fallback object. Habit, progress and client events go to their own dialog paths, and
     * unlisted types do nothing.
     */
    private fun eventSelected(event: ScheduleEvent) {
        when (event.eventType) {
            ScheduleEventType.Assessment -> {
                eventClickHandler.assessment(event, {
                    viewModel.didSelectAssessment(it)

                }, ScheduleDayFragmentAssessmentFallbackClosure)

            }
            ScheduleEventType.Program -> {
                eventClickHandler.workout(event, {
                    viewModel.didSelectWorkout(it, event)

                }, ScheduleDayFragmentWorkoutFallbackClosure)
            }
            ScheduleEventType.FillForm -> {
                eventClickHandler.form(event, {
                    viewModel.didSelectForm(it)

                }, ScheduleDayFragmentFormFallbackClosure)
            }
            ScheduleEventType.Habit -> onSelectHabitCheckin(event)
            ScheduleEventType.UpdateProgress -> onSelectUpdateTracking(event)
            ScheduleEventType.Client -> onSelectClientEvent(event)
            ScheduleEventType.ViewCoaching -> {
                // Coaching events without a linked item are ignored.
                val linkedItem = event.linked_item
                if (linkedItem != null) {
                    // Doc attachments carry their text inline: the body comes from the linked
                    // item's data map, or is empty when the key is missing or not a String, and no
                    // URL is set. Any other sub type carries the linked item's URL and no body.
                    if (event.sub_type == AttachmentType.Doc.type) {
                        val body = linkedItem.data?.get("body") as? String ?: ""
                        val attachment = Attachment(
                            event.title,
                            event.sub_type,
                            null,
                            body
                        )
                        viewModel.didSelectAttachment(attachment)
                    } else {
                        val attachment = Attachment(
                            event.title,
                            event.sub_type,
                            linkedItem.url,
                            null
                        )
                        viewModel.didSelectAttachment(attachment)
                    }

                }
            }
            else -> {
            }
        }
    }

    /**
     * Opens a date picker starting on today's date, and hands this fragment and the current hour
     * and minute to the picker's listener.
     */
    private fun pickDateTime() {
        //We get the picker
        val currentDateTime = Calendar.getInstance()
        val startYear = currentDateTime.get(Calendar.YEAR)
        val startMonth = currentDateTime.get(Calendar.MONTH)
        val startDay = currentDateTime.get(Calendar.DAY_OF_MONTH)
        val startHour = currentDateTime.get(Calendar.HOUR_OF_DAY)
        val startMinute = currentDateTime.get(Calendar.MINUTE)

        val datePicker = DatePickerDialog(
            requireContext(),
            ScheduleDayFragmentPickDateTimeClosure(this, startHour, startMinute),
            startYear, startMonth, startDay
        )

        datePicker.show()
    }

    /**
     * Moves the stored event to the given date. The event is set by onSelectMovableEvent or
     * onSelectClientEvent, the paths that offer Move. It is internal so that code in the same
     * module can call it.
     */
    internal fun moveEvent(date: Date) {
        viewModel.move(this.event, date, ScheduleDayFragmentMoveEventClosure(this, date))
    }

    //Mark: - Checkin
    private fun onSelectHabitCheckin(event: ScheduleEvent) {
        this.event = event
        // The dialog reports the chosen answer as an index to onHabitCheckin.
        val dialog = HabitCheckInDialogFragment(this::onHabitCheckin)
        dialog.show(activity!!.supportFragmentManager, "dialog")
    }

    private fun onHabitCheckin(index: Int) {
        // Index 0 records Yes and index 1 records No on the stored event itself, then sends it
        // with false as the second argument; any other index changes nothing.
        when (index) {
            0 -> {
                event.checked_in_as = CheckInState.Yes.type
                viewModel.checkin(event, false)
                return
            }
            1 -> {
                event.checked_in_as = CheckInState.No.type
                viewModel.checkin(event, false)
                return
            }
        }
    }



    //Mark: - Tracking
    private fun onSelectUpdateTracking(event: ScheduleEvent) {
        this.event = event
        // The sub type is a comma-separated list. For example, "a,b" splits into two entries and
        // shows a chooser dialog, while "a" goes straight to onUpdateProgress with the item
        // TrackingMenuItem.itemForType returns.
        val typeList = event.sub_type.split(",")
        if (typeList.count() > 1) {
            val dialog = UpdateProgressDialogFragment(event, this::onUpdateProgress)
            dialog.show(activity!!.supportFragmentManager, "dialog")
        } else {
            val type = typeList[0]
            val trackingType = TrackingMenuItem.itemForType(type)
            onUpdateProgress(trackingType)

        }
    }

    private fun onUpdateProgress(trackingType: TrackingMenuItem) {
        // The fragment does not open tracking itself. It sends the chosen type as a local
        // broadcast with action didSelectTracking and extra trackingTypeData through the
        // activity's LocalBroadcastManager.
        val intent = Intent("didSelectTracking")
        intent.putExtra("trackingTypeData", trackingType)
        LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
    }

    //Mark: - Movable Event

    private fun onSelectMovableEvent(event: ScheduleEvent) {
        this.event = event
        // The dialog is handed canMoveEvents along with the event, and the user's choice returns
        // through onMovableEventAction.
        val dialog = ScheduleEventDialogFragment(event, viewModel.canMoveEvents, this::onMovableEventAction)
        dialog.show(activity!!.supportFragmentManager, "dialog")
    }

    private fun onMovableEventAction(action: ScheduleEventOption) {
        // Move opens the date picker, Notes shows the stored event's note in a plain alert, and
        // Open runs the normal per-type action; other options are ignored.
        when (action) {
            ScheduleEventOption.Move -> {
                pickDateTime()
            }
            ScheduleEventOption.Notes -> {
                AlertDialog.Builder(context)
                    .setTitle(event.title)
                    .setMessage(event.note)
                    .setPositiveButton("Done", ScheduleDayFragmentOnMovableEventActionClosure)
                    .create()
                    .show()
            }

            ScheduleEventOption.Open -> {
                eventSelected(this.event)
            }
            else -> {}
        }
    }


    private fun onSelectClientEvent(event: ScheduleEvent) {
        this.event = event
        val dialog = ScheduleClientEventDialogFragment(event, viewModel.canMoveEvents, this::onClientEventAction)
        dialog.show(activity!!.supportFragmentManager, "dialog")
    }


    /**
     * Works like the movable-event handler, except that Delete is handled and Open is not.
     */
    private fun onClientEventAction(action: ScheduleEventOption) {
        when (action) {
            ScheduleEventOption.Move -> {
                pickDateTime()
            }
            ScheduleEventOption.Notes -> {
                AlertDialog.Builder(context)
                    .setTitle(event.title)
                    .setMessage(event.note)
                    .setPositiveButton("Done", ScheduleDayFragmentOnClientEventActionClosure)
                    .create()
                    .show()
            }

            ScheduleEventOption.Delete -> {
                deleteEvent()
            }
            else -> {
            }
        }
    }

    internal fun deleteEvent() {
        // Deletes the stored event, passing a closure object built with this fragment to receive
        // the result.
        viewModel.delete(this.event, ScheduleDayFragmentDeleteEventClosure(this))
    }
}
