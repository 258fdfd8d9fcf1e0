/*
 * Shows one program's workouts in a list, using the shared view model held by ProgramsCoordinator
 * to load and select them. The view model is taken in onCreate and the binding is built in
 * onCreateView. onActivityCreated then sets up the action bar, list adapter and binding before
 * starting the first fetch. After each fetch the options menu is rebuilt, so the attachments
 * action appears only once the loaded program has attachments. A failed fetch shows an error
 * dialog whose retry calls fetchProgram again.
 */
package taldarel.application.programs.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentProgramBinding

import taldarel.coordinators.ProgramsCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class ProgramFragment : Fragment() {

    private lateinit var viewModel: ProgramViewModel
    /**
     * Created once per fragment instance; its selection callback is assigned in onActivityCreated
     * and forwards each tapped workout to the view model.
     */
    private val adapter = ProgramAdapter()
    private lateinit var workoutsListView: RecyclerView
    private lateinit var binding: FragmentProgramBinding

    companion object {
        @JvmStatic
        fun newInstance(): ProgramFragment {
            val fragment = ProgramFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model comes from the coordinator rather than being created here, so the program
        // shown is whichever item that view model was built with.
        viewModel = ProgramsCoordinator.programViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_program, container, false
        )
        // Without a lifecycle owner the LiveData bound in the layout, such as loading and
        // instructions visibility, would not update the views.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = viewModel.programItem.name
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true)

        workoutsListView = requireView().findViewById(R.id.workouts_list)
        val layoutManager = LinearLayoutManager(context)
        workoutsListView.layoutManager = layoutManager
        workoutsListView.adapter = adapter

        with(adapter) {
            didSelect = { viewModel.didSelectWorkout(it) }
        }

        binding.viewModel = viewModel

        fetchProgram()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The program is still null until the first fetch finishes, so no attachments item is
        // added at first; invalidateOptionsMenu after the fetch runs this check again.
        if (viewModel.program.value?.attachments?.isNotEmpty() == true) {
            inflater.inflate(R.menu.attachments_action, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_attachments -> {
                // Falls back to an empty list if the program has not loaded.
                viewModel.didSelectAttachments(viewModel.program.value?.attachments ?: emptyList())
                return true
            }
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun fetchProgram() {
        viewModel.fetchProgram {
            activity?.invalidateOptionsMenu()
            if (it.isFailure) {
                // Each failure opens a new dialog whose retry starts another fetch, so this
                // repeats until a fetch succeeds or the user leaves.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                    fetchProgram()
                } }
            }
        }
    }
}
