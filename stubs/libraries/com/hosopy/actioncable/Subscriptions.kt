// Part of the ActionCable stand-in (see ActionCable.kt).
package com.hosopy.actioncable

import java.util.concurrent.CopyOnWriteArrayList

class Subscriptions internal constructor(private val consumer: Consumer) {

    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    /** Adds a subscription to [channel]; it is sent to the server once the socket is welcomed. */
    fun create(channel: Channel): Subscription {
        val subscription = Subscription(consumer, channel.identifier)
        subscriptions.add(subscription)
        subscription.subscribe()
        return subscription
    }

    internal fun find(identifier: String) = subscriptions.firstOrNull { it.identifier == identifier }

    internal fun remove(subscription: Subscription) = subscriptions.remove(subscription)

    internal fun subscribeAll() = subscriptions.forEach { it.subscribe() }

    internal fun all(): List<Subscription> = subscriptions
}
