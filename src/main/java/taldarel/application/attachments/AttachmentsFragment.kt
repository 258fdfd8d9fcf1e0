/*
 * Lists attachments in a full-screen dialog and hands a tapped one back to the view model. Items
 * come from fetchItems after the RecyclerView and adapter are wired up. A tap goes from the
 * adapter's didSelect to viewModel.didSelect, which picks a handler by the attachment's type.
 */
package taldarel.application.attachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.coaching.itemList.CoachingItemListAdapter

/**
 * The default view model has no attachments and no-op handlers; it lets the system rebuild the
 * fragment, which onCreate then dismisses.
 */
class AttachmentsFragment(private val viewModel: AttachmentsViewModel = AttachmentsViewModel(listOf(), {}, {}, {}, {})) : DialogFragment() {

    private lateinit var attachmentsListView: RecyclerView
    private lateinit var adapter: CoachingItemListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        if (savedInstanceState != null) dismiss() // restored by the system without what it was made with; opened again by the user
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attachments, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = viewModel.title
        toolbar.setNavigationOnClickListener {
            dismiss()
        }

        adapter = CoachingItemListAdapter(requireContext())
        adapter.didSelect = {
            viewModel.didSelect(it)
        }

        attachmentsListView = requireView().findViewById(R.id.attachments_list_view)
        attachmentsListView.layoutManager = LinearLayoutManager(context)
        attachmentsListView.adapter = adapter

        // With AttachmentsViewModel the completion runs at once with the given list; a failed
        // result leaves the list empty and shows no error.
        viewModel.fetchItems { result ->
            adapter.listItems = result.getOrNull() ?: emptyList()
            // The whole list is replaced, so the adapter is told that everything changed.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
