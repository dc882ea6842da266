/*
 * Koin definition that creates a LoyaltyCardInteractor from the scope's Context and
 * ProfileRepository; interactorModule registers it as a factory, so each injection gets a new one.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.callerix.android.shopping.interractors.LoyaltyCardInteractor
import com.callerix.android.shopping.persistance.ProfileRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoyaltyCardInteractorDefinition : Function2<Scope, DefinitionParameters, LoyaltyCardInteractor> {
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): LoyaltyCardInteractor =
        LoyaltyCardInteractor(scope.get<Context>(), scope.get<ProfileRepository>())
}
