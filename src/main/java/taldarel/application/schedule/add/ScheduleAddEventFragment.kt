/*
 * A full-screen dialog collects a date, a title and an optional note through a form shown in a
 * RecyclerView, then hands them to the view model to save. The layout is inflated and the form
 * built in onCreateView, the toolbar's close and save actions are wired in onActivityCreated, and
 * the window is made full-screen in onStart. Saving first validates the form and reads each
 * element back by its tag, then shows the loading overlay while the request runs. On success it
 * broadcasts "scheduleEventsUpdated", calls the view model's onDismiss and closes; on failure an
 * error dialog offers a retry that submits again.
 */
package taldarel.application.schedule.add

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.dateTime
import com.thejuki.kformmaster.helper.form
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import taldarel.App
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay

class ScheduleAddEventFragment(private val viewModel: ScheduleAddEventViewModel = ScheduleAddEventViewModel {}) : DialogFragment() {
    // Set only by setupForm; if there was no context then, it stays uninitialised and validate or
    // submitForm would throw.
    private lateinit var formBuilder: FormBuildHelper
    // Assigned in onActivityCreated; submitForm shows it while a save is in flight and hides it
    // again on either outcome.
    lateinit var loadingSpinner: LoadingOverlay

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_schedule_add_event, container, false)
        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView)
        setupForm(recyclerView)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return fragmentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingSpinner = view!!.findViewById<LoadingOverlay>(R.id.loadingOverlay)
        loadingSpinner.visibility = View.INVISIBLE
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
        view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.save_action)
        // Every menu item triggers submitForm, and returning true marks the click as handled.
        view!!.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            this.submitForm()
            return@setOnMenuItemClickListener true
        }
    }

    // Each entry's ordinal is used as a form element's tag, so Date is 0, Title 1 and Note 2;
    // submitForm matches values back to fields by these numbers.
    enum class Tag {
        Date, Title, Note
    }

    private fun setupForm(recycler: RecyclerView) {
        // Without a context the form is never built and formBuilder stays unset.
        val context = context ?: return
        formBuilder = form(context, recycler) {
            dateTime(Tag.Date.ordinal) {
                title = "Date"
                dateValue = Date()
                // This pattern only affects the displayed text; submitForm reads the Date value
                // itself, not this string.
                dateFormat = SimpleDateFormat("E d MMM yy, h:mm a", Locale.US)
                required = true
                maxLines = 1
                enabled = true
            }

            text(Tag.Title.ordinal) {
                title = "Title"
                value = ""
                required = true
                enabled = true
                maxLines = 1
            }

            textArea(Tag.Note.ordinal) {
                title = "Note"
                value = ""
                maxLines = 4
                required = false
                enabled = true
            }
        }
    }

    // Every invalid element gets the same required-field message, while valid elements keep any
    // error they already had; the result is isValidForm read again afterwards.
    private fun validate(): Boolean {
        if (!formBuilder.isValidForm) {
            for (element in formBuilder.elements) {
                if (!element.isValid) {
                    element.error = "This field is required."
                }
            }
        }
        return formBuilder.isValidForm
    }

    // A retry from the error dialog calls this again, so the form is re-validated and its current
    // values are re-read.
    internal fun submitForm() {
        if (!validate()) {
            return
        }
        // Overwritten by the Date element's value; serverDateTime turns a Date into the string
        // that the save request takes.
        var date = serverDateTime(Date()) // backup - just use current date
        var title = ""
        var notes = ""
        for (element in formBuilder.elements) {
            when (element.tag) {
                Tag.Title.ordinal -> title = element.valueAsString
                Tag.Note.ordinal -> notes = element.valueAsString
                // The cast assumes the date element holds a non-null Date.
                Tag.Date.ordinal -> date = serverDateTime(element.value as Date)
            }
        }

        loadingSpinner.visibility = View.VISIBLE
        viewModel.saveClientEvent(date, title, notes) { results ->
            if (results.isSuccess) {
                // Receivers registered with the local broadcast manager for this action can reload
                // their event lists.
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(Intent("scheduleEventsUpdated"))
                loadingSpinner.visibility = View.INVISIBLE
                // onDismiss runs before dismiss, so the caller is notified while the dialog is
                // still showing.
                viewModel.onDismiss.invoke()
                dismiss()
            } else {
                loadingSpinner.visibility = View.INVISIBLE
                // If the fragment is no longer attached to an activity, the failure is not shown
                // and no retry is offered.
                activity?.let {
                    ErrorDialog.displayError(it, ErrorType.Saving) {
                        submitForm()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {
        @JvmStatic
        fun newInstance(viewModel: ScheduleAddEventViewModel): ScheduleAddEventFragment {
            val fragment = ScheduleAddEventFragment(viewModel)
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
