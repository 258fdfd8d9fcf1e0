/*
 * Hosts the food diary meals list. It takes the shared FoodDiaryViewModel from
 * TrackingCoordinator, inflates a data-bound layout around it, then builds the RecyclerView and
 * its FoodDiaryMealsAdapter. Every tap on the add button or on a row is forwarded to the matching
 * view-model callback, so the fragment itself keeps no diary data.
 */
package taldarel.application.tracking.foodDiary.list.meals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentFoodDiaryMealsBinding

import taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.setSingleTapOnClickListener

class FoodDiaryMealsFragment : Fragment() {

    // ================================================================================
    //  View Model
    // ================================================================================

    private lateinit var viewModel: FoodDiaryViewModel

    // ================================================================================
    //  Binding
    // ================================================================================

    private lateinit var binding: FragmentFoodDiaryMealsBinding

    // ================================================================================
    //  Views
    // ================================================================================

    private lateinit var addMeal: FloatingActionButton
    private lateinit var mealsListView: RecyclerView

    // ================================================================================
    //  Adapter
    // ================================================================================

    private lateinit var adapter: FoodDiaryMealsAdapter

    // ================================================================================
    //  Fragment Overrides
    // ================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fetched in onCreate so it is already set when onCreateView hands it to the binding.
        viewModel = TrackingCoordinator.foodDiaryViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_food_diary_meals, container, false)
        // Binding expressions that observe lifecycle-aware data need an owner, and this fragment's
        // lifecycle serves as it.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // context!! throws if the fragment is detached. By onActivityCreated the fragment is
        // attached.
        adapter = FoodDiaryMealsAdapter(context!!)

        // onActivityCreated runs after onCreateView, so requireView returns the inflated binding
        // root.
        mealsListView = requireView().findViewById(R.id.food_diary_meals_list_view)
        mealsListView.layoutManager = LinearLayoutManager(context)
        mealsListView.adapter = adapter

        addMeal = requireView().findViewById(R.id.food_diary_add_meal_btn);
        addMeal.setSingleTapOnClickListener {

            viewModel.didSelectAddMeal.invoke()
        }

        // These callbacks are assigned after the adapter is attached to the list. The order does
        // not matter, because the adapter reads its callbacks only when a row is tapped.
        adapter.didSelectMeal = {

            viewModel.didSelectEditMeal.invoke(it)
        }

        adapter.didSelectMfp = {

            viewModel.didSelectMyFitnessPal.invoke(it)
        }

        adapter.didSelectMfpTotals = {

            viewModel.didSelectMyFitnessPalTotals.invoke(it)
        }
    }
}
