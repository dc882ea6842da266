/*
 * Returns the constant NetworkConstants.SERVER_URL on every invocation, without resolving anything
 * from the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.NetworkConstants
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Server url for the api calls
 */
internal object ServerUrlDefinition : (Scope, DefinitionParameters) -> String {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): String = NetworkConstants.SERVER_URL
}
