/*
 * Drives navigation for the dashboard area. It swaps fragments into R.id.mainContainer or shows
 * dialog fragments, and builds the view models those screens use, giving each its navigation
 * callbacks as function references. Screens do not navigate themselves: a view model calls a
 * callback such as showChat, which runs one of the private show methods on the stored activity.
 * start must run before any callback, because it sets the activity and puts the dashboard in
 * place. The selected messenger channel passes from the channel list to the chat screen through
 * shared preferences.
 */
package taldarel.coordinators

import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.taldarel.ptd.R
import taldarel.App
import taldarel.application.assessments.detail.AssessmentViewModel
import taldarel.application.assessments.instructions.AssessmentInstructionsViewModel
import taldarel.application.assessments.list.AssessmentsFragment
import taldarel.application.assessments.list.AssessmentsViewModel
import taldarel.application.assessments.video.AssessmentVideoViewModel
import taldarel.application.attachments.AttachmentsViewModel
import taldarel.application.dashboard.DashboardFragment
import taldarel.application.dashboard.DashboardViewModel
import taldarel.application.dashboard.trainerProfile.TrainerProfileFragment
import taldarel.application.forms.detail.FormViewModel
import taldarel.application.forms.list.FormsFragment
import taldarel.application.forms.list.FormsViewModel
import taldarel.application.messages.channels.MessengerChannelsFragment
import taldarel.application.messages.channels.MessengerChannelsViewModel
import taldarel.application.messages.chat.MessengerChatFragment
import taldarel.application.messages.chat.MessengerChatPhotoViewerFragment
import taldarel.application.messages.chat.MessengerChatVideoViewerFragment
import taldarel.application.messages.chat.MessengerChatViewModel
import taldarel.application.settings.clientSelect.ClientSelectDashboardFragment
import taldarel.application.settings.clientSelect.ClientSelectViewModel
import taldarel.application.settings.menu.SettingsMenuFragment
import taldarel.application.settings.menu.SettingsMenuViewModel
import taldarel.model.Message
import taldarel.model.MessengerChannel
import taldarel.shared.helpers.RateLimiter
import taldarel.store.JWTToken

object DashboardCoordinator: EventCoordinator() {
    /**
     * Set by start and replaced by update. Any navigation call before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Kept so that settings, client selection and reloadDashboard can ask the dashboard screen to
     * refresh its user data.
     */
    internal var dashboard: DashboardFragment? = null

    private const val KEY_SELECTED_CHANNEL = "ptd.selected.channel"
    /**
     * Looked up again on every access rather than cached.
     */
    private val sharedPreferences: SharedPreferences?
        get() = PreferenceManager.getDefaultSharedPreferences(App.appContext)

    /**
     * Backing field for dashboardViewModel, which builds the model on first access and returns the
     * same instance after that. messengerChannelsVM below works the same way.
     */
    private var dashboardVM: DashboardViewModel? = null
    val dashboardViewModel: DashboardViewModel
        get() {
            if (dashboardVM == null)
                dashboardVM = create(DashboardViewModel::class.java)

            return dashboardVM as DashboardViewModel
        }

    private var messengerChannelsVM: MessengerChannelsViewModel? = null
    val messengerChannelsViewModel: MessengerChannelsViewModel
        get() {
            if (messengerChannelsVM == null)
                messengerChannelsVM = create(MessengerChannelsViewModel::class.java)
            return messengerChannelsVM as MessengerChannelsViewModel
        }

    /**
     * Unlike the two cached models above, this getter builds a new chat model on every access.
     * Each one takes whatever selectedChannel holds at that moment.
     */
    val messengerChatViewModel: MessengerChatViewModel
        get() = create(MessengerChatViewModel::class.java)

    /**
     * Stored as Gson JSON under KEY_SELECTED_CHANNEL and decoded again on each read. Each read
     * therefore returns a new object built from the last value written.
     */
    var selectedChannel: MessengerChannel
        get() = Gson().fromJson(
            sharedPreferences?.getString(KEY_SELECTED_CHANNEL, null),
            MessengerChannel::class.java
        )
        set(value) {
            // apply() writes asynchronously, but the in-memory preference value is updated at
            // once, so a read right after this setter sees the new channel.
            val channelJson = Gson().toJson(value)
            sharedPreferences?.edit()
                ?.putString(KEY_SELECTED_CHANNEL, channelJson)
                ?.apply()
        }

    val settingsViewModel: SettingsMenuViewModel
        get() = create(SettingsMenuViewModel::class.java)

    val assessmentsViewModel: AssessmentsViewModel
        get() = create(AssessmentsViewModel::class.java)

    val formsViewModel: FormsViewModel
        get() = create(FormsViewModel::class.java)

    val clientSelectViewModel: ClientSelectViewModel
        get() = create(ClientSelectViewModel::class.java)

    /**
     * Calls the superclass first, then stores the activity, because showDashboard needs it.
     */
    override fun start(activity: FragmentActivity) {
        super.start(activity)
        this.activity = activity
        showDashboard()
    }

    override fun update(activity: FragmentActivity) {
        this.activity = activity
        super.update(activity)
    }

    // region Navigation
    private fun showDashboard() {
        // Uses replace with no back-stack entry, so the dashboard is the root screen that the
        // screens below return to when the user goes back.
        dashboard = DashboardFragment.newInstance()
        dashboard?.let {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, it)
                .commit()
        }
    }

    private fun showAssessments() {
        // Unlike the dashboard, this screen goes on the back stack, so going back pops it and
        // shows the previous screen again. showForms and showMessengerChannels do the same.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, AssessmentsFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun showForms() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, FormsFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun showMessengerChannels() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, MessengerChannelsFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun showChat(channel: MessengerChannel) {
        // The channel must be stored before the chat fragment appears, because the chat view model
        // reads selectedChannel when create builds it.
        selectedChannel = channel
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, MessengerChatFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun showChatVideo(item: Message) {
        // Messages without a video URL do nothing. showChatPhoto likewise ignores messages without
        // an image URL.
        item.videoURL?.let { url ->
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.addToBackStack(null)

            // DialogFragment.show(transaction, tag) adds the dialog and commits the transaction.
            // Because the back-stack entry was added beforehand, going back dismisses the viewer.
            MessengerChatVideoViewerFragment(url).show(transaction, "chat-video")
        }
    }

    private fun showChatPhoto(item: Message) {
        item.imageUrl?.let { url ->
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.addToBackStack(null)

            MessengerChatPhotoViewerFragment(url).show(transaction, "chat-photo")
        }
    }

    private fun showSettings() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)

        // The profile-image callback makes the dashboard refresh its user display after a profile
        // image changes in settings.
        SettingsMenuFragment.newInstance().apply {
            show(transaction, "settingsMenu")
            didUpdateProfileImage = {
                dashboard?.userUpdated()
            }
        }
    }

    private fun showTrainerProfile(bio: String) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)

        TrainerProfileFragment(bio).show(transaction, "trainerProfile")
    }

    private fun showClientSelect() {
        // Added with no container id and no tag, on top of the current screen, with a back-stack
        // entry so going back removes it.
        activity.supportFragmentManager.beginTransaction()
            .add(ClientSelectDashboardFragment(), null)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Passed to ClientSelectViewModel. After a client is chosen, the dashboard reloads, if one is
     * shown.
     */
    private fun clientSelected() {
        dashboard?.userUpdated()
    }

    fun reloadDashboard() {
        dashboard?.userUpdated()
    }

    private fun logout() {
        // Clears the stored preferences, the JWT token and every rate limiter before announcing
        // logout. Any receiver of the broadcast therefore sees the signed-out state.
        prefs.reset()
        JWTToken(App.appContext).token = null
        RateLimiter.resetAll()

        // Sent only inside the app through LocalBroadcastManager. Listeners for the "didLogout"
        // action carry out what follows.
        val logoutEvent = Intent("didLogout")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(logoutEvent)
    }
    //endregion

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches the requested class exactly. Models that need no dashboard callbacks go to the
        // superclass factory, while the rest are built here with function references into this
        // object.
        return when (modelClass) {
            AssessmentViewModel::class.java -> super.create(modelClass)
            AssessmentInstructionsViewModel::class.java -> super.create(modelClass)
            AttachmentsViewModel::class.java -> super.create(modelClass)
            AssessmentVideoViewModel::class.java -> super.create(modelClass)
            FormViewModel::class.java -> super.create(modelClass)
            // The unchecked cast holds, because each branch builds exactly the class it matched.
            AssessmentsViewModel::class.java -> AssessmentsViewModel(::showAssessment) as T
            FormsViewModel::class.java -> FormsViewModel(::showForm) as T
            SettingsMenuViewModel::class.java -> SettingsMenuViewModel(::logout) as T
            MessengerChannelsViewModel::class.java -> MessengerChannelsViewModel(::showChat) as T
            // The channel is read from preferences at construction, so this branch depends on
            // showChat having stored one.
            MessengerChatViewModel::class.java -> MessengerChatViewModel(
                selectedChannel,
                ::showChatPhoto,
                ::showChatVideo
            ) as T
            ClientSelectViewModel::class.java -> ClientSelectViewModel(::clientSelected) as T
            // The dashboard receives eleven callbacks. It can open every screen above, open
            // workouts, assessments, forms and attachments, and log out.
            DashboardViewModel::class.java -> DashboardViewModel(
                ::showMessengerChannels,
                ::showAssessments,
                ::showForms,
                ::showSettings,
                ::showTrainerProfile,
                ::showWorkout,
                ::showAssessment,
                ::showForm,
                ::showAttachment,
                ::showClientSelect,
                ::logout
            ) as T
            else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
        }
    }
}
