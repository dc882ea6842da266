/*
 * Koin definition that gets a GoodsListRepository through its instance function, passing the
 * scope's Context and Gson.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.persistance.GoodsListRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoodsListRepositoryDefinition : Function2<Scope, DefinitionParameters, GoodsListRepository> {
    /**
     * Whether repeated requests share one object is decided by instance and by how this definition
     * is registered, not here.
     */
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): GoodsListRepository =
        GoodsListRepository.instance(scope.get<Context>(), scope.get<Gson>())
}
