/*
 * Lets Koin build a PaymentManager from the scope's Android context and three dependencies,
 * including the scanNGoInterractor and deliveryInteractor arguments, resolved by type.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.PaymentManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PaymentManagerDefinition : Function2<Scope, DefinitionParameters, PaymentManager> {
    /**
     * Definition parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentManager =
            PaymentManager(context = scope.androidContext(), gson = scope.get(), scanNGoInterractor = scope.get(), deliveryInteractor = scope.get())
}
