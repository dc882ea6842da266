/*
 * Koin definition that constructs a CatalogSnapshot from the scope's Context, SnapshotInteractor
 * and Gson.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.SnapshotInteractor
import com.callerix.android.shopping.managers.CatalogSnapshot

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CatalogSnapshotDefinition : Function2<Scope, DefinitionParameters, CatalogSnapshot> {
    /**
     * Resolution happens per invocation, so a missing Gson or SnapshotInteractor definition
     * surfaces only when a CatalogSnapshot is first requested.
     */
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): CatalogSnapshot =
        CatalogSnapshot(scope.get<Context>(), scope.get<SnapshotInteractor>(), scope.get<Gson>())
}
