/*
 * Every displayError overload of ErrorDialog shows title as the alert's title and message as its
 * body.
 */
package taldarel.shared.ui

/*
  The errors shown to the user by ErrorDialog, each with its title and message
 */
enum class ErrorType(val title: String, val message: String) {
    /**
     * Loading, Saving and Delete ask the user to try again, which suits the displayError call
     * given a retry action.
     */
    Loading("Loading Failed", "There was a problem loading the data. Please check your connection and try again."),
    Saving("Saving Failed", "There was a problem saving your changes. Please check your connection and try again."),
    Delete("Delete Failed", "There was a problem deleting the item. Please check your connection and try again."),
    Login("Login Failed", "The email address or password you entered is incorrect."),
    InvalidSubscription("No Subscription", "Your account does not have an active subscription."),
    VideoDuration("Video Too Long", "Videos must be 5 minutes or shorter.")
}
