/*
 * Supplies Koin with a factory that builds a DeliveryCollectorManager from the scope's Android
 * context and three further dependencies resolved from the same scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.DeliveryCollectorManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeliveryCollectorManagerDefinition : Function2<Scope, DefinitionParameters, DeliveryCollectorManager> {
    /**
     * Named arguments fix which resolved value fills which constructor slot; parameters is unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeliveryCollectorManager =
            DeliveryCollectorManager(context = scope.androidContext(), frequentGoodsManager = scope.get(),
                    goodsInteractor = scope.get(), gson = scope.get())
}
