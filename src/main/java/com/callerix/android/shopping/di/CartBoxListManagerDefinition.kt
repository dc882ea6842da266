/*
 * Supplies Koin with a factory that builds a CartBoxListManager from the scope's Android context
 * plus two dependencies resolved by type.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.CartBoxListManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CartBoxListManagerDefinition : Function2<Scope, DefinitionParameters, CartBoxListManager> {
    /**
     * Any definition parameters passed in are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CartBoxListManager =
            CartBoxListManager(context = scope.androidContext(), violetListManager = scope.get(), gson = scope.get())
}
