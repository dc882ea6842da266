/*
 * Persists push state in the private "PushPrefs" shared preferences: the last push type, plus the
 * title, body, URL and document id of the last info push, each with set, get and clear methods.
 * The companion object lets callers use it without an instance, and every call reopens the same
 * preferences file. The top-level functions in VioletMessaging also write that file under the same
 * type key. Writes go through core-ktx edit, which applies them asynchronously, while reads in the
 * same process see the new values at once.
 */
package com.callerix.android.shopping.push

import android.content.Context
import androidx.core.content.edit

class PushPrefs {
    companion object {
        private const val PREFS_NAME = "PushPrefs"
        private const val PREFS_KEY_PUSH_TYPE = "key.push.type"

        private const val PREFS_KEY_PUSH_INFO_TITLE = "key.push.info.title"
        private const val PREFS_KEY_PUSH_INFO_BODY = "key.push.info.body"
        private const val PREFS_KEY_PUSH_INFO_URL = "key.push.info.url"
        private const val PREFS_KEY_PUSH_INFO_DOCUMENT_ID = "key.push.info.document.id"

        fun setPushType(context: Context, type: String) {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                edit {
                    putString(PREFS_KEY_PUSH_TYPE, type)
                }
            }
        }

        /**
         * Returns null only when the key is absent (never set, or cleared). A push with no type
         * stores "", so this then returns "" rather than null.
         */
        fun getPushType(context: Context): String? {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                if(!contains(PREFS_KEY_PUSH_TYPE)){
                    return null
                }
                return getString(PREFS_KEY_PUSH_TYPE, "")
            }
        }

        fun clearPushType(context: Context) {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                edit {
                    remove(PREFS_KEY_PUSH_TYPE)
                }
            }
        }

        /**
         * All four fields are written in one edit, so they are stored together.
         */
        fun setPushInfo(context: Context,
                        title: String,
                        body: String,
                        url: String,
                        documentId: String) {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                edit {
                    putString(PREFS_KEY_PUSH_INFO_TITLE, title)
                    putString(PREFS_KEY_PUSH_INFO_BODY, body)
                    putString(PREFS_KEY_PUSH_INFO_URL, url)
                    putString(PREFS_KEY_PUSH_INFO_DOCUMENT_ID, documentId)
                }
            }
        }

        /**
         * The info getters return "" when nothing is stored, so callers see absent and empty
         * values the same way.
         */
        fun getPushInfoTitle(context: Context): String {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                return getString(PREFS_KEY_PUSH_INFO_TITLE, "") ?: ""
            }
        }

        fun getPushInfoBody(context: Context): String {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                return getString(PREFS_KEY_PUSH_INFO_BODY, "") ?: ""
            }
        }

        fun getPushInfoUrl(context: Context): String {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                return getString(PREFS_KEY_PUSH_INFO_URL, "") ?: ""
            }
        }

        fun getPushInfoDocumentId(context: Context): String {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                return getString(PREFS_KEY_PUSH_INFO_DOCUMENT_ID, "") ?: ""
            }
        }

        /**
         * Removes the four info keys in one edit and leaves the push type untouched.
         */
        fun clearPushInfo(context: Context) {
            with(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
                edit {
                    remove(PREFS_KEY_PUSH_INFO_TITLE)
                    remove(PREFS_KEY_PUSH_INFO_BODY)
                    remove(PREFS_KEY_PUSH_INFO_URL)
                    remove(PREFS_KEY_PUSH_INFO_DOCUMENT_ID)
                }
            }
        }
    }
}
