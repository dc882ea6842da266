/*
 * Koin definition building a ScanNGoInterractor from the scope's ProfileRepository and
 * ScanNGoServiceBundle, taking no Context, unlike the Analytics and LoyaltyCard interactors.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.ScanNGoInterractor
import com.callerix.android.shopping.network.services.ScanNGoServiceBundle
import com.callerix.android.shopping.persistance.ProfileRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScanNGoInterractorDefinition : Function2<Scope, DefinitionParameters, ScanNGoInterractor> {
    /**
     * interactorModule registers this as a factory, so every consumer gets its own instance.
     */
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): ScanNGoInterractor =
        ScanNGoInterractor(scope.get<ProfileRepository>(), scope.get<ScanNGoServiceBundle>())
}
