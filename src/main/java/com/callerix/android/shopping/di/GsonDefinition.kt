/*
 * Koin factory that returns the Gson which the repository and message queue definitions here
 * resolve by class; definition parameters are ignored.
 */
package com.callerix.android.shopping.di

import com.google.gson.Gson

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GsonDefinition : Function2<Scope, DefinitionParameters, Gson> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): Gson {
		// Construction is delegated to the Scope.gson extension.
		return scope.gson
	}
}
