/*
 * Koin factory function that builds the ProfileRepository by passing the unqualified Context and
 * Gson from the scope to the repository's instance method; parameters are ignored.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.persistance.ProfileRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileRepositoryDefinition : Function2<Scope, DefinitionParameters, ProfileRepository> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileRepository {
		return ProfileRepository.instance(scope.get(Context::class, null, null),scope.get(Gson::class, null, null))
	}
}
