package taldarel.coordinators

/*
  The tabs of the bottom navigation
 */
enum class TabBarSection {
    Dashboard,
    Programs,
    Schedule,
    Coaching,
    Tracking
}
