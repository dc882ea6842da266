/*
 * Wraps the Gson instance resolved from the scope in a GsonConverterFactory; the Retrofit
 * definitions resolve their Converter.Factory by type.
 */
package com.callerix.android.shopping.di

import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gson converter factory used by the Retrofit instances
 */
internal object GsonConverterDefinition : (Scope, DefinitionParameters) -> Converter.Factory {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): Converter.Factory {
		val gson : Gson = scope.get()
		return GsonConverterFactory.create(gson)
	}
}
