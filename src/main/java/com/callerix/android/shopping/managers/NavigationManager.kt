/*
 * Keeps one pending navigation target, a URL plus an optional params string, in private
 * SharedPreferences and uses it later from an activity. setTask writes the pair.
 * doNavigateIfNeeded reads both values, clears the store and then navigates, so a saved task is
 * used only once. The private helpers start activities in a new task and match URLs against regex
 * patterns from NavigationRouteType string resources.
 */
package com.callerix.android.shopping.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.ui.BaseActivity
import com.callerix.android.shopping.uicases.worker.MainActivity
import java.util.regex.Matcher
import java.util.regex.Pattern

// Менеджмент навигации
class NavigationManager(
    val context: Context
) {

    companion object {
        const val NAVIGATION_TASK_SET = "navigation_task_set"

        /**
         * clearTask wipes this whole file, so the file should hold only the task keys.
         */
        private const val NAME_PREFS = "prefs_navigation_manager"

        private const val KEY_TASK_URL = "key_task_url"
        private const val KEY_TASK_PARAMS = "key_task_params"
    }

    fun setTask(url: String, params: String? = null) {
        with(prefs().edit()) {
            putString(KEY_TASK_URL, url)
            // A null params leaves any previously stored params value in place.
            params?.let { putString(KEY_TASK_PARAMS, it) }

            apply()
        }
    }

    fun doNavigateIfNeeded(activity: BaseActivity) {
        // Both values are read before clearTask runs, because clearing removes every key at once.
        val params = loadParams()
        val url = loadTask()
        if (url != null) {
            clearTask()
            doNavigateTo(url, activity, params)
        }
    }

    fun loadTask(): String? {
        return prefs().getString(KEY_TASK_URL, null)
    }

    fun loadParams(): String? {
        return prefs().getString(KEY_TASK_PARAMS, null)
    }

    private fun clearTask() {
        prefs().edit().clear().apply()
    }

    fun doNavigateTo(url: String, activity: BaseActivity, params: String? = null) {


    }

    fun toLists(activity: BaseActivity) {
        // The home screen holds the order lists; the screens above it are closed.
        activity.appStartActivity(MainActivity::class.java) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    /**
     * Compiles the route's pattern from its string resource on each call. find() accepts a match
     * anywhere in the URL, and the Matcher is returned so callers can read its groups.
     */
    private fun NavigationRouteType.checkPattern(url: String): Matcher? {
        val pattern = Pattern.compile(context.getString(patternRes))
        val matcher = pattern.matcher(url)

        return if (matcher.find()) matcher else null
    }

    private fun <T : Activity> startActivityA(clazz: Class<T>, block: (Intent.() -> Unit)? = null) {
        context.appStartActivity(clazz) {
            // Needed because context may be an application context, which cannot start an activity
            // outside a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            block?.invoke(this)
        }

    }

    private fun <T : Activity> startActivity(clazz: Class<T>, with: (Bundle.() -> Unit)? = null) {
        startActivityA(clazz) {
            Bundle().apply {
                with?.invoke(this)
            }.let { bundle -> putExtras(bundle) }
        }
    }

    fun prefs(): SharedPreferences = context.getSharedPreferences(NAME_PREFS, Context.MODE_PRIVATE)

}
