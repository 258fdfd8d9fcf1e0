/*
 * Gives the trainer wording for the blocking no-access screen, pointing to the subscription in the
 * web app.
 */
package taldarel.application.authentication.access

class NoAccessTrainerFragment : NoAccessFragment() {

    override val heading = "No access"

    override val info = "Your trainer account does not have access to this app.\n\n" +
            "Please check your subscription in the web app, then log in again."
}
