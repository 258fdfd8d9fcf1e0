/*
 * Shows a full-screen dialog that lists the given trainers. Picking a trainer stores it as the
 * selected trainer in user preferences, calls the view model's didSelectTrainer, and closes the
 * dialog. The toolbar's navigation button and menu items instead store the first trainer, so
 * trainers must not be empty, or first() throws. Setup runs in onActivityCreated, after
 * onCreateView has inflated the layout, so requireView succeeds. onStart then resizes the dialog
 * window, which exists by that point.
 */
package taldarel.application.settings.trainerSelect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.model.Trainer
import taldarel.store.UserPreferences

/**
 * The defaults let the system recreate the fragment without arguments; onCreate dismisses such a
 * copy.
 */
class TrainerSelectFragment(private var trainers: List<Trainer> = listOf(), private var viewModel: TrainerSelectViewModel = TrainerSelectViewModel(listOf()) {}) : DialogFragment() {
    private lateinit var trainersListView : RecyclerView
    private val adapter = TrainerSelectAdapter()
    private lateinit var prefs: UserPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trainer_select, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // prefs is assigned before any click handler is installed, so the lateinit is set before
        // they read it.
        prefs = UserPreferences()
        trainersListView = requireView().findViewById(R.id.trainers_list_view)
        trainersListView.layoutManager = LinearLayoutManager(context)
        trainersListView.adapter = adapter
        adapter.listItems = trainers
        adapter.didSelect = {
            prefs.selectedTrainer = it
            viewModel.didSelectTrainer()
            this.dismiss()
        }
        // Required because listItems was assigned directly.
        adapter.notifyDataSetChanged()
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Select the first trainer
            prefs.selectedTrainer = trainers.first()
            viewModel.didSelectTrainer()
            this.dismiss()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {  item ->
            // Select the first trainer
            prefs.selectedTrainer = trainers.first()
            viewModel.didSelectTrainer()
            this.dismiss()
            // Returning true marks the menu click as handled.
            return@setOnMenuItemClickListener true
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
