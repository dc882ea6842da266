/*
 * Stand-in for Firebase Crashlytics (crash reporting, a Google service that can't run here): keeps what the app
 * reports in memory and sends nothing. Only the members the app calls.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val keys = mutableMapOf<String, String>()
    val logs = mutableListOf<String>()
    val exceptions = mutableListOf<Throwable>()
    var userId: String? = null
        private set

    fun setUserId(id: String) { userId = id }
    fun setCustomKey(key: String, value: String) { keys[key] = value }
    fun setCustomKey(key: String, value: Int) { keys[key] = value.toString() }
    fun setCustomKey(key: String, value: Long) { keys[key] = value.toString() }
    fun setCustomKey(key: String, value: Boolean) { keys[key] = value.toString() }
    fun setCustomKey(key: String, value: Double) { keys[key] = value.toString() }
    fun log(message: String) { logs.add(message) }
    fun recordException(throwable: Throwable) { exceptions.add(throwable) }

    companion object {
        private val instance = FirebaseCrashlytics()
        @JvmStatic fun getInstance() = instance
    }
}
