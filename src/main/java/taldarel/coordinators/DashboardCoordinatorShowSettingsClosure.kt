package taldarel.coordinators

/**
 * Reloads the profile image in the dashboard, if one is shown.
 */
internal object DashboardCoordinatorShowSettingsClosure : Function0<Unit> {
    override fun invoke() {
        DashboardCoordinator.dashboard?.reloadProfileImage()
    }
}
