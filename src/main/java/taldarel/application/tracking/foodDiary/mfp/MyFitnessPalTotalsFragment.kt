/*
 * Full-screen dialog that lists the MyFitnessPal totals held by a shared view model. onCreate
 * applies the dialog style and takes the view model from TrackingCoordinator, and onCreateView
 * inflates the layout. onActivityCreated, which runs once the view exists, builds the adapter,
 * gives it the totals record and wires the toolbar. onStart then stretches the dialog window to
 * the screen and sets its animation. The totals reference is assigned once and nothing observes it
 * afterwards.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.coordinators.TrackingCoordinator

/**
 * Silences the deprecation warning for the onActivityCreated override below.
 */
@Suppress("DEPRECATION")
class MyFitnessPalTotalsFragment : DialogFragment() {

    private lateinit var viewModel: MyFitnessPalViewModel
    private lateinit var totalsListView: RecyclerView
    private lateinit var adapter: MyFitnessPalTotalsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which happens after onCreate, so the
        // full-screen theme takes effect here.
        setStyle (STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
        // Read from the coordinator rather than from a ViewModelProvider, so this dialog uses
        // whatever instance TrackingCoordinator holds and doesn't scope it to its own lifecycle.
        viewModel = TrackingCoordinator.myFitnessPalViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return  inflater.inflate(R.layout.fragment_my_fitness_pal_totals, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = MyFitnessPalTotalsAdapter()
        totalsListView = requireView().findViewById(R.id.mfp_totals_list)
        totalsListView.layoutManager = LinearLayoutManager(this.context)
        totalsListView.adapter = adapter
        // Set before notifyDataSetChanged and before the first layout pass, so the adapter's
        // lateinit item is ready when rows bind.
        adapter.item = viewModel.mfp.totals
        adapter.notifyDataSetChanged()

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            true
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then. Both dimensions MATCH_PARENT
        // make it fill the screen instead of wrapping its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            MyFitnessPalTotalsFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
