package taldarel.application.messages.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentMessengerChannelsBinding

import taldarel.coordinators.DashboardCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class MessengerChannelsFragment : Fragment() {

	private lateinit var viewModel: MessengerChannelsViewModel
	private lateinit var binding: FragmentMessengerChannelsBinding
	private lateinit var channelsList: RecyclerView
	private lateinit var adapter: MessengerChannelsAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewModel = DashboardCoordinator.messengerChannelsViewModel
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = DataBindingUtil.inflate<FragmentMessengerChannelsBinding>(
			inflater,
			R.layout.fragment_messenger_channels,
			container,
			false
		)
		binding.viewModel = viewModel
		binding.lifecycleOwner = this
		return binding.root
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		(activity as AppCompatActivity).supportActionBar?.title =
			getString(R.string.title_messenger)
		(activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
		(activity as AppCompatActivity).supportActionBar?.show()

		setHasOptionsMenu(true)

		adapter = MessengerChannelsAdapter(context!!)
		channelsList = this.view!!.findViewById(R.id.channelList)
		channelsList.layoutManager = LinearLayoutManager(context)
		channelsList.adapter = adapter

		adapter.didSelect = { viewModel.didSelectChannel(it) }

		fetchChannels()
	}

	private fun fetchChannels() {
		viewModel.fetchChannels { result ->
			if (!result.isSuccess) {
				activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) { this.fetchChannels() } }
			}
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				activity!!.onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	companion object {

		/**
		 * Use this factory method to create a new instance of
		 * this fragment.
		 *
		 * @return A new instance of fragment MessengerChannelsFragment.
		 */
		@JvmStatic
		fun newInstance(): MessengerChannelsFragment {
			val fragment = MessengerChannelsFragment()
			val args = Bundle()
			fragment.arguments = args
			return fragment
		}
	}
}
