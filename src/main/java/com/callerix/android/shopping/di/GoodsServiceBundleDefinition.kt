/*
 * Koin definition that constructs a GoodsServiceBundle around the resolving scope and disregards
 * any definition parameters given when it is requested.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.GoodsServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoodsServiceBundleDefinition : (Scope, DefinitionParameters) -> GoodsServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): GoodsServiceBundle {
        return GoodsServiceBundle(scope)
    }
}
