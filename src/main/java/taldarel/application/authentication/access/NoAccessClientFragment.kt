/*
 * Gives the client wording for the blocking no-access screen, telling the user to contact their
 * trainer.
 */
package taldarel.application.authentication.access

class NoAccessClientFragment : NoAccessFragment() {

    override val heading = "No active trainer"

    override val info = "Your account is not linked to a trainer with an active subscription, " +
            "so there is nothing to show here yet.\n\n" +
            "Please contact your trainer, then log in again."
}
