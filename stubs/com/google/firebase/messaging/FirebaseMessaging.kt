// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging). The real one
// needs Google Play services and Google's servers; this one is not the real SDK: it hands out one
// random registration token per install and keeps the topic subscriptions in memory.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom
import java.util.Base64

class FirebaseMessaging private constructor() {
    private val installToken: String by lazy {
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(48).also { SecureRandom().nextBytes(it) })
    }
    private val topics = mutableSetOf<String>()

    /** The topics this install is subscribed to. */
    val subscribedTopics: Set<String>
        get() = synchronized(topics) { topics.toSet() }

    val token: Task<String>
        get() = Tasks.forResult(installToken)

    fun subscribeToTopic(topic: String): Task<Void> {
        synchronized(topics) { topics += topic }
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> {
        synchronized(topics) { topics -= topic }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
