/*
 * Runs the dashboard screen. It binds the coordinator's dashboard view model to the layout, lists
 * schedule events through DashboardAdapter and routes taps on buttons and events back to that view
 * model. A tapped event either opens an action dialog (client events, and other events that can be
 * moved or have a note) or goes straight to eventSelected, which dispatches on the event type.
 * Each path that opens a dialog first stores its event in the event field, and the move, delete,
 * notes, open and check-in callbacks then read that field. Fetch, move, delete and date-pick
 * results come back through closure classes that receive this fragment.
 */
package taldarel.application.dashboard

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentDashboardBinding

import java.util.Calendar
import java.util.Date

import taldarel.application.schedule.ScheduleEventHandler
import taldarel.application.schedule.move.ScheduleClientEventDialogFragment
import taldarel.application.schedule.move.ScheduleEventDialogFragment
import taldarel.application.schedule.move.ScheduleEventOption
import taldarel.application.tracking.habits.detail.schedule.HabitCheckInDialogFragment
import taldarel.coordinators.DashboardCoordinator
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.model.CheckInState
import taldarel.model.ScheduleEvent
import taldarel.model.ScheduleEventType
import taldarel.model.TrackingMenuItem
import taldarel.model.UserType
import taldarel.shared.ui.UpdateProgressDialogFragment
import taldarel.shared.ui.setSingleTapOnClickListener
import taldarel.store.UserPreferences

class DashboardFragment : Fragment() {
    internal lateinit var viewModel: DashboardViewModel
    internal lateinit var adapter: DashboardAdapter
    internal lateinit var prefs: UserPreferences
    private lateinit var binding: FragmentDashboardBinding
    private lateinit var dashboardListView: RecyclerView
    /**
     * The event the latest dialog acts on; it is lateinit, so a callback that reads it before any
     * selection would throw.
     */
    private lateinit var event: ScheduleEvent
    private val eventClickHandler = ScheduleEventHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The coordinator's instance, the same one the no-access dialog uses to log out, so it is
        // not owned by this fragment.
        viewModel = DashboardCoordinator.dashboardViewModel
        prefs = UserPreferences()
        // Progress from the event handler is shown through the view model's loading value rather
        // than a view of its own.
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
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false)
        // Lets the binding observe the view model's LiveData values, such as loading and events.
        binding.lifecycleOwner = this

        // The events binding pushes into this adapter, so it is attached before the view model is bound
        adapter = DashboardAdapter(inflater.context)
        dashboardListView = binding.root.findViewById(R.id.dashboard_list_view)
        dashboardListView.layoutManager = LinearLayoutManager(inflater.context)
        dashboardListView.adapter = adapter

        binding.viewModel = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = "Dashboard"
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.show()

        // Client events always get the client dialog. Other events get the movable-event dialog
        // when moving is allowed or the note is non-empty, so the note can be read. Otherwise they
        // open at once; for example, a Program event with an empty note and canMoveEvents false
        // opens its workout directly.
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
        // Habit check-ins ask for Yes or No first; any other type is checked in by the view model
        // straight away, with its default for the second argument.
        adapter.didToggleCheckin = {
            if (it.eventType == ScheduleEventType.Habit) {
                onSelectHabitCheckin(it)
            } else {
                viewModel.checkin(it)
            }
        }

        requireView().findViewById<ImageView>(R.id.dashboard_profile_image).setSingleTapOnClickListener {
            viewModel.didSelectSettings()
        }
        requireView().findViewById<Button>(R.id.dashboard_messages_btn).setSingleTapOnClickListener {
            viewModel.didSelectMessages()
        }
        requireView().findViewById<Button>(R.id.dashboard_assessments_btn).setSingleTapOnClickListener {
            viewModel.didSelectAssessments()
        }
        requireView().findViewById<Button>(R.id.dashboard_forms_btn).setSingleTapOnClickListener {
            viewModel.didSelectForms()
        }
        requireView().findViewById<Button>(R.id.dashboard_trainer_btn).setSingleTapOnClickListener {
            viewModel.didSelectTrainerProfile(viewModel.aboutTrainer)
        }
        requireView().findViewById<Button>(R.id.dashboard_client_select_btn).setSingleTapOnClickListener {
            viewModel.didSelectClientSelect()
        }

        // A count of 3 shows "Messages (3)"; zero or below shows the plain label.
        viewModel.unreadMessageCount.observe(viewLifecycleOwner) { count ->
            requireView().findViewById<Button>(R.id.dashboard_messages_btn).text =
                if (count > 0) "Messages ($count)" else "Messages"
        }
        // The empty-state text is visible only while the event list is empty.
        viewModel.events.observe(viewLifecycleOwner) { events ->
            requireView().findViewById<TextView>(R.id.dashboard_empty).visibility =
                if (events.isEmpty()) View.VISIBLE else View.GONE
        }

        // Both need the fragment's view, which exists from this point.
        updateProfile()
        fetchItems()
    }

    // Called by the coordinator: client selected, profile image changed, app resumed
    fun userUpdated() {
        // The coordinator may call this while no view exists; nothing is refreshed then, and
        // onActivityCreated does both once a view is created.
        if (view == null) return
        updateProfile()
        fetchItems()
    }

    fun reloadProfileImage() {
        // Quietly does nothing when the view is gone.
        val image = view?.findViewById<ImageView>(R.id.dashboard_profile_image) ?: return
        Glide.with(image)
            .load(prefs.currentUser?.profile_image)
            .apply(RequestOptions.circleCropTransform())
            .into(image)
    }

    internal fun updateProfile() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.dashboard_profile_name).text = prefs.currentUser?.fullname.orEmpty()
        reloadProfileImage()

        // Trainers see the app as one of their clients, and may switch client from here
        val isTrainer = prefs.getUserType() == UserType.trainer
        // For a trainer this is the client they are viewing as, and that client's has flags decide
        // which buttons appear.
        val user = if (isTrainer) prefs.trainerViewingAsClient else prefs.currentUser
        view.findViewById<Button>(R.id.dashboard_client_select_btn).apply {
            visibility = if (isTrainer) View.VISIBLE else View.GONE
            // The label is set even while hidden; with no client chosen it reads "Viewing as "
            // followed by nothing.
            text = String.format("Viewing as %s", prefs.trainerViewingAsClient?.fullname.orEmpty())
        }
        // Hidden only when the flag is explicitly false: a missing user, has object or flag keeps
        // the button visible.
        view.findViewById<Button>(R.id.dashboard_assessments_btn).visibility =
            if (user?.has?.has_assessments != false) View.VISIBLE else View.GONE
        view.findViewById<Button>(R.id.dashboard_forms_btn).visibility =
            if (user?.has?.has_forms != false) View.VISIBLE else View.GONE
    }

    private fun fetchItems() {
        viewModel.fetchItems(DashboardFragmentFetchItemsClosure(this))
    }

    private fun eventSelected(event: ScheduleEvent) {
        // Assessment, Program and FillForm events go through the shared event handler, which
        // reports progress through the loading value and hands its result to the view model. Types
        // not listed here do nothing.
        when (event.eventType) {
            ScheduleEventType.Assessment -> {
                eventClickHandler.assessment(event, {
                    viewModel.didSelectAssessment(it)
                }, {})
            }
            ScheduleEventType.Program -> {
                eventClickHandler.workout(event, {
                    viewModel.didSelectWorkout(it, event)
                }, {})
            }
            ScheduleEventType.FillForm -> {
                eventClickHandler.form(event, {
                    viewModel.didSelectForm(it)
                }, {})
            }
            ScheduleEventType.Habit -> onSelectHabitCheckin(event)
            ScheduleEventType.UpdateProgress -> onSelectUpdateTracking(event)
            ScheduleEventType.Client -> onSelectClientEvent(event)
            // Without a linked item nothing opens. A Doc attachment carries its text from the
            // linked item's data map with no URL; any other sub type gets the linked item's URL
            // and no body.
            ScheduleEventType.ViewCoaching -> {
                val linkedItem = event.linked_item
                if (linkedItem != null) {
                    if (event.sub_type == AttachmentType.Doc.type) {
                        // A missing or non-String body becomes empty text.
                        val body = linkedItem.data?.get("body") as? String ?: ""
                        viewModel.didSelectAttachment(Attachment(event.title, event.sub_type, null, body))
                    } else {
                        viewModel.didSelectAttachment(Attachment(event.title, event.sub_type, linkedItem.url, null))
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Calendar months are zero-based, as DatePickerDialog expects, so March is passed as 2. The
     * current hour and minute are passed to the date callback as well.
     */
    private fun pickDateTime() {
        val currentDateTime = Calendar.getInstance()
        val startYear = currentDateTime.get(Calendar.YEAR)
        val startMonth = currentDateTime.get(Calendar.MONTH)
        val startDay = currentDateTime.get(Calendar.DAY_OF_MONTH)
        val startHour = currentDateTime.get(Calendar.HOUR_OF_DAY)
        val startMinute = currentDateTime.get(Calendar.MINUTE)

        DatePickerDialog(
            requireContext(),
            DashboardFragmentPickDateTimeClosure(this, startHour, startMinute),
            startYear, startMonth, startDay
        ).show()
    }

    /**
     * Moves the event stored by the last selection, not one passed in; the closure also gets the
     * target date.
     */
    internal fun moveEvent(date: Date) {
        viewModel.move(this.event, date, DashboardFragmentMoveEventClosure(this, date))
    }

    /**
     * Deletes the event stored by the last selection.
     */
    internal fun deleteEvent() {
        viewModel.delete(this.event, DashboardFragmentDeleteEventClosure(this))
    }

    //Mark: - Checkin
    private fun onSelectHabitCheckin(event: ScheduleEvent) {
        // Stored so that onHabitCheckin knows which event the answer belongs to.
        this.event = event
        val dialog = HabitCheckInDialogFragment(this::onHabitCheckin)
        dialog.show(requireActivity().supportFragmentManager, "dialog")
    }

    /**
     * Index 0 checks in as Yes and 1 as No; any other index changes nothing.
     */
    private fun onHabitCheckin(index: Int) {
        when (index) {
            0 -> {
                // The state is written onto the stored event itself, and that event is what the
                // view model receives.
                event.checked_in_as = CheckInState.Yes.type
                viewModel.checkin(event, false)
            }
            1 -> {
                event.checked_in_as = CheckInState.No.type
                viewModel.checkin(event, false)
            }
        }
    }

    //Mark: - Tracking
    private fun onSelectUpdateTracking(event: ScheduleEvent) {
        this.event = event
        // sub_type holds tracking types separated by commas. For example, "a,b" gives two entries
        // and shows the chooser, while "a" skips it. An empty sub_type gives one empty entry and
        // also goes straight on.
        val typeList = event.sub_type.split(",")
        if (typeList.count() > 1) {
            val dialog = UpdateProgressDialogFragment(event, this::onUpdateProgress)
            dialog.show(requireActivity().supportFragmentManager, "dialog")
        } else {
            onUpdateProgress(TrackingMenuItem.itemForType(typeList[0]))
        }
    }

    private fun onUpdateProgress(trackingType: TrackingMenuItem) {
        // The choice is sent as a local broadcast with the action "didSelectTracking"; a receiver
        // has to listen for that action and read the "trackingTypeData" extra.
        val intent = Intent("didSelectTracking")
        intent.putExtra("trackingTypeData", trackingType)
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
    }

    //Mark: - Movable Event
    private fun onSelectMovableEvent(event: ScheduleEvent) {
        this.event = event
        val dialog = ScheduleEventDialogFragment(event, viewModel.canMoveEvents, this::onMovableEventAction)
        dialog.show(requireActivity().supportFragmentManager, "dialog")
    }

    /**
     * Move and Open act on the stored event. Options other than Move, Notes and Open are ignored
     * here, Delete included.
     */
    private fun onMovableEventAction(action: ScheduleEventOption) {
        when (action) {
            ScheduleEventOption.Move -> pickDateTime()
            ScheduleEventOption.Notes -> {
                // The Done listener is a shared object, so it holds no reference to this fragment.
                AlertDialog.Builder(context)
                    .setTitle(event.title)
                    .setMessage(event.note)
                    .setPositiveButton("Done", DashboardFragmentOnMovableEventActionClosure)
                    .create()
                    .show()
            }
            ScheduleEventOption.Open -> eventSelected(this.event)
            else -> {}
        }
    }

    private fun onSelectClientEvent(event: ScheduleEvent) {
        this.event = event
        val dialog = ScheduleClientEventDialogFragment(event, viewModel.canMoveEvents, this::onClientEventAction)
        dialog.show(requireActivity().supportFragmentManager, "dialog")
    }

    /**
     * Unlike the movable-event actions, these handle Delete and have no Open.
     */
    private fun onClientEventAction(action: ScheduleEventOption) {
        when (action) {
            ScheduleEventOption.Move -> pickDateTime()
            ScheduleEventOption.Notes -> {
                AlertDialog.Builder(context)
                    .setTitle(event.title)
                    .setMessage(event.note)
                    .setPositiveButton("Done", DashboardFragmentOnClientEventActionClosure)
                    .create()
                    .show()
            }
            ScheduleEventOption.Delete -> deleteEvent()
            else -> {}
        }
    }

    companion object {
        /**
         * Sets an empty arguments bundle; nothing in this class reads arguments.
         */
        @JvmStatic
        fun newInstance() =
            DashboardFragment().apply {
                arguments = Bundle()
            }
    }
}
