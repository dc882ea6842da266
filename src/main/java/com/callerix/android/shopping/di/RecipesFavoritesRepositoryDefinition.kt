/*
 * Koin factory function that builds the RecipesFavoritesRepository from the scope's unqualified
 * Context and Gson via its instance method, mirroring the favorites and profile repository
 * definitions.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.persistance.RecipesFavoritesRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecipesFavoritesRepositoryDefinition : Function2<Scope, DefinitionParameters,
		RecipesFavoritesRepository> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): RecipesFavoritesRepository {
		return RecipesFavoritesRepository.instance(scope.get(Context::class, null, null),scope.get(Gson::class, null, null))
	}
}
