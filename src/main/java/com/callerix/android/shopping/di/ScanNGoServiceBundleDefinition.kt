/*
 * Koin definition that constructs a ScanNGoServiceBundle from the resolving scope and ignores any
 * definition parameters passed when it is requested.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.ScanNGoServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScanNGoServiceBundleDefinition : (Scope, DefinitionParameters) -> ScanNGoServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): ScanNGoServiceBundle {
        return ScanNGoServiceBundle(scope)
    }
}
