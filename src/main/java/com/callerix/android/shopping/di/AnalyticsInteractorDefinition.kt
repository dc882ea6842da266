/*
 * Supplies Koin with an AnalyticsInteractor built from the Context, ProfileRepository and
 * TimeSyncUtil found in the resolving scope; interactorModule registers it as a factory.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.utils.TimeSyncUtil

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsInteractorDefinition : Function2<Scope, DefinitionParameters, AnalyticsInteractor> {
    /**
     * Dependencies are resolved on each invocation, not when the module loads.
     */
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): AnalyticsInteractor =
        AnalyticsInteractor(scope.get<Context>(), scope.get<ProfileRepository>(), scope.get<TimeSyncUtil>())
}
