/*
 * Holds a user id and a device secret under the JSON keys id and device_secret; equality and
 * hashing cover both fields.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthInfo(
        @SerializedName("id") @Expose var userId: Int? = null,
        @SerializedName("device_secret") @Expose var token: String? = null
) {
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as AuthInfo

                if (userId != other.userId) return false
                if (token != other.token) return false

                return true
        }

        override fun hashCode(): Int {
                // A null userId and a null token each contribute 0; for example, userId 3 with no
                // token hashes to 31*3 = 93.
                var result = userId ?: 0
                result = 31 * result + (token?.hashCode() ?: 0)
                return result
        }
}
