/*
 * Wraps a single unread-message count as an immutable value, equal by that count.
 */
package taldarel.model

data class UnreadMessageCount(val unread_message_count: Int)
