/*
 * Turns a failed Retrofit response into an exception with a user-facing message. Known status
 * codes map to fixed strings. For other codes the error body is read and parsed, first as a plain
 * error and then as a complex error, and the API code and message fields are filled in along the
 * way.
 */
package com.callerix.android.shopping.exceptions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.toLazyString
import com.callerix.android.shopping.models.api.APIComplexError
import com.callerix.android.shopping.models.api.APIError
import java.io.InputStreamReader
import retrofit2.Response

class VioletServerException(response: Response<*>, cause: Throwable? = null) :
        VioletException(response.message(), cause) {

    val httpCode: Int = response.code()
    var apiCode = -1
    var apiMessage = ""
    private val gson: Gson by lazy { Gson() }
    var plainError: APIError? = null
        private set
    var complexError: APIComplexError? = null
        private set

    /**
     * Declared after the fields it writes, so their initializers run first; if it came earlier,
     * they would reset the parsed values. The lazy gson is also declared earlier, so it exists
     * before this runs.
     */
    override val msg: LazyString = when (response.code()) {
        415 -> LazyString.wrap(R.string.err_server_415)
        429 -> LazyString.wrap(R.string.err_server_429)
        500 -> LazyString.wrap(R.string.err_server_500)
        502 -> LazyString.wrap(R.string.err_server_502)
        503 -> LazyString.wrap(R.string.err_server_503)
        else -> try {
            // With no error body, InputStreamReader throws, and the outer catch turns that into
            // the generic server message.
            val raw: String = InputStreamReader(response.errorBody()?.byteStream()).use { reader -> reader.readText() }
            try {
                val apiError: APIError = gson.fromJson(raw, APIError::class.java)
                apiCode = apiError.code
                apiMessage = apiError.error
                plainError = apiError
                // For example, {"code":12,"error":"bad","data":{"msg":"Wrong code"}} gives apiCode
                // 12, apiMessage "bad" and the message "Wrong code".
                LazyString.wrap(apiError.data?.get("msg") ?: apiError.error)
            } catch (e: JsonSyntaxException) {
                // Body is not a plain error, fall back to the complex error format
                val complex: APIComplexError = gson.fromJson(raw, APIComplexError::class.java)
                apiCode = complex.code
                // Password errors take priority over code errors. Either list is joined with ", ",
                // and a blank result falls back to the unknown-error string.
                apiMessage = complex.error.passwordError?.joinToString()
                        ?: complex.error?.code?.joinToString().orEmpty()
                complexError = complex
                if (apiMessage.isBlank()) R.string.err_msg_unknown.toLazyString() else apiMessage.toLazyString()
            }
        } catch (e: Exception) {
            LazyString.wrap(R.string.err_server_other)
        }
    }

    companion object {
        const val LOGIN = "login"
        const val PHONE = "phone"
        const val BIRTH_DATE = "birth_date"
        const val OLD_PASSWORD = "old_password"
        const val PASSWORD = "password"
        const val CODE = "code"
        const val CARD = "card"
    }
}
