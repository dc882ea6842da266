package com.callerix.android.shopping.persistance

import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUserShort
import com.callerix.android.shopping.utils.logError
import kotlin.reflect.KProperty

/**
 * Passes the property's name to foo. Any exception is logged and swallowed, so it never reaches
 * the caller.
 */
fun withKey(prop: KProperty<*>, foo: (String) -> Unit)
{
    try {
        foo(prop.name)
    }
    catch (e: Exception) {
        e.logError(throwable = e)
    }
}

fun CurrentUser.toAPIUserShort() = APIUserShort(
        idUser,
        firstName, lastName,
        null,
        APIImage(imagePath))
