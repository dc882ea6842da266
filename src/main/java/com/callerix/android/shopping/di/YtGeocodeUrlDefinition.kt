/*
 * Provides the YT_GEOCODE_URL constant from NetworkConstants as a String, without resolving
 * anything from the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.NetworkConstants
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object YtGeocodeUrlDefinition : Function2<Scope, DefinitionParameters, String> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): String {
        return NetworkConstants.YT_GEOCODE_URL
    }
}
