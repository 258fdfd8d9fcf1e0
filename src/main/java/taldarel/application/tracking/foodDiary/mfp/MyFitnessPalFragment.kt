/*
 * Shows the MyFitnessPal meals of a view model, obtained from the tracking coordinator, in a
 * full-screen dialog list. In onCreateView the RecyclerView gets its layout manager and adapter
 * before the binding gets the view model and lifecycle owner, and only then is setMeals called on
 * the view model. The toolbar title and actions are set in onActivityCreated, once the view
 * exists. In onStart the window is stretched to the full screen and given the slide animation.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentMyFitnessPalBinding

import taldarel.coordinators.TrackingCoordinator

@Suppress("DEPRECATION")
class MyFitnessPalFragment : DialogFragment() {

    private lateinit var viewModel: MyFitnessPalViewModel
    private lateinit var binding: FragmentMyFitnessPalBinding
    private lateinit var mealsListView: RecyclerView
    private lateinit var adapter: MyFitnessPalMealsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle (STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
        // The view model is taken from the tracking coordinator instead of being created here.
        viewModel = TrackingCoordinator.getMyFitnessPalViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_fitness_pal, container, false)

        // The meals binding adapter needs the list's adapter in place
        adapter = MyFitnessPalMealsAdapter()
        mealsListView = binding.root.findViewById(R.id.mfp_meals_list)
        mealsListView.layoutManager = LinearLayoutManager(this.context)
        mealsListView.adapter = adapter

        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        // Runs on every view creation, so the meals are set again each time the dialog's view is
        // rebuilt.
        viewModel.setMeals()

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).title = "MyFitnessPal"

        // The toolbar's navigation button closes the dialog.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        // Menu clicks are reported as handled but do nothing.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            true
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart; matching the parent there makes it cover the
        // screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            MyFitnessPalFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
