/*
 * Holds a replaceable list of MessengerChannel values as one object; data-class equality compares
 * that list.
 */
package taldarel.model

data class MessengerChannelContainer(var channels: List<MessengerChannel>)
