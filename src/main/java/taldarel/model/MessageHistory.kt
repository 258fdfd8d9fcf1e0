/*
 * Wraps a list of Message objects as one value.
 */
package taldarel.model

data class MessageHistory(val messages: List<Message>)
