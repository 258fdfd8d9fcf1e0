/*
 * Shows the drinks list and its save button for the food diary. onCreate fetches the view model
 * from TrackingCoordinator, onCreateView inflates the data-bound layout and attaches the view
 * model, and onActivityCreated builds the adapter and connects it to the RecyclerView. The
 * adapter's plus and minus taps go to viewModel.increaseDrink and decreaseDrink. Tapping save
 * calls viewModel.saveDrinks, and a failed save shows an error dialog that can retry.
 */
package taldarel.application.tracking.foodDiary.list.drinks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentFoodDiaryDrinksBinding

import taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class FoodDiaryDrinksFragment : Fragment() {
    private lateinit var viewModel : FoodDiaryViewModel
    private lateinit var binding : FragmentFoodDiaryDrinksBinding
    private lateinit var drinksListView : RecyclerView
    private lateinit var adapter : FoodDiaryDrinksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched in onCreate so it already exists when onCreateView assigns it to the binding.
        viewModel = TrackingCoordinator.foodDiaryViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_food_diary_drinks, container, false)
        // Lets LiveData-backed binding expressions refresh the layout while this fragment is
        // active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These callbacks receive row indices, following the adapter's drink order.
        adapter = FoodDiaryDrinksAdapter(this.context!!, viewModel::increaseDrink, viewModel::decreaseDrink)
        drinksListView = view!!.findViewById(R.id.food_diary_drinks_list_view)
        drinksListView.layoutManager = LinearLayoutManager(context)
        drinksListView.adapter = adapter

        val button = view!!.findViewById<Button>(R.id.food_diary_drinks_button)
        button.setOnClickListener { saveDrinks() }
    }

    private fun saveDrinks() {
        viewModel.saveDrinks { result ->
            if (result.isFailure) activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) { saveDrinks() } }
        }
    }
}
