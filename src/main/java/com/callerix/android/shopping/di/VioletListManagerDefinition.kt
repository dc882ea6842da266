/*
 * Lets Koin obtain a VioletListManager through its instance function, resolving all eight
 * arguments from the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.VioletListManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VioletListManagerDefinition : Function2<Scope, DefinitionParameters, VioletListManager> {
    /**
     * Named arguments tie each resolved value to its parameter, so their order here does not
     * matter; context comes from scope.get(), not androidContext().
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VioletListManager =
            VioletListManager.instance(context = scope.get(), gson = scope.get(), 
                    repository = scope.get(), connectionManager = scope.get(), goodsInteractor = scope.get(),
                    profileRepository = scope.get(), messageQueueManager = scope.get(), timeSyncUtil = scope.get())
}
