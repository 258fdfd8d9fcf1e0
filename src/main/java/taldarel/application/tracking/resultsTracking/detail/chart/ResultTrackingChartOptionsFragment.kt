/*
 * Shows a full-screen dialog with two lists of chart axis options, one for the left axis and one
 * for the right, both driven by one shared view model. onCreate sets the dialog style and takes
 * the view model from TrackingCoordinator. onCreateView inflates the layout, onActivityCreated
 * wires each RecyclerView to its own adapter, and onStart stretches the window. Closing through
 * the toolbar tells the view model before the dialog is dismissed.
 */
package taldarel.application.tracking.resultsTracking.detail.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel
import taldarel.coordinators.TrackingCoordinator

class ResultTrackingChartOptionsFragment : DialogFragment() {

    /**
     * The instance is read from TrackingCoordinator rather than created here, so both adapters and
     * other callers act on the same state.
     */
    private lateinit var viewModel: ResultTrackingDetailViewModel
    private lateinit var listViewLeft: RecyclerView
    private lateinit var listViewRight: RecyclerView
    private lateinit var adapterLeft: ResultTrackingChartOptionsAdapter
    private lateinit var adapterRight: ResultTrackingChartOptionsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_tracking_chart_options, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)

        viewModel = TrackingCoordinator.resultTrackingDetailOptionsViewModel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view!! calls rely on onCreateView having returned the inflated layout.
        listViewLeft = view!!.findViewById<RecyclerView>(R.id.leftAxisOptions)
        listViewRight = view!!.findViewById<RecyclerView>(R.id.rightAxisOptions)
        listViewLeft.layoutManager = LinearLayoutManager(context)
        listViewRight.layoutManager = LinearLayoutManager(context)

        // Both adapters share viewModel, and Section picks which axis each list shows.
        adapterLeft = ResultTrackingChartOptionsAdapter(ResultTrackingChartOptionsAdapter.Section.LeftAxis, viewModel)
        adapterRight = ResultTrackingChartOptionsAdapter(ResultTrackingChartOptionsAdapter.Section.RightAxis, viewModel)

        listViewLeft.adapter = adapterLeft
        listViewRight.adapter = adapterRight

        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            // onDismiss runs before dismiss(), so the view model learns of the close while the
            // fragment is still attached.
            viewModel.onDismiss.invoke()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The dialog is null when the fragment is embedded as a plain fragment, so the window
        // setup is skipped.
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // MATCH_PARENT for both sizes makes the dialog window fill the screen.
            dialog.window?.setLayout(width, height)
            dialog.window?.setWindowAnimations(R.style.AppTheme_Slide)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance() : ResultTrackingChartOptionsFragment {
            val frag =
                ResultTrackingChartOptionsFragment()
            // The Bundle is empty, so the fragment takes no arguments.
            val args = Bundle()
            frag.arguments = args
            return frag
        }
    }
}
