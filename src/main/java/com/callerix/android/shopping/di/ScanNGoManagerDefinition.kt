/*
 * Lets Koin build a ScanNGoManager from the scope's Android context and three dependencies
 * resolved by type.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.ScanNGoManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScanNGoManagerDefinition : Function2<Scope, DefinitionParameters, ScanNGoManager> {
    /**
     * Definition parameters are ignored; androidContext() needs the Koin application to have been
     * given an Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanNGoManager {
        return ScanNGoManager(context = scope.androidContext(), frequentGoodsManager = scope.get(),
                goodsInteractor = scope.get(), gson = scope.get())
    }
}
