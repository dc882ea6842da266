/*
 * Koin factory function that builds the FavoritesRepository by passing it the Context and Gson
 * resolved from the scope, both unqualified, through the repository's instance method.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.persistance.FavoritesRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FavoritesRepositoryDefinition : Function2<Scope, DefinitionParameters, FavoritesRepository> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesRepository {
		return FavoritesRepository.instance(scope.get(Context::class, null, null),scope.get(Gson::class, null, null))
	}
}
