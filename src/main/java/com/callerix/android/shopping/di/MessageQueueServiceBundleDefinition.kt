/*
 * Koin definition that builds a MessageQueueServiceBundle from the resolving scope, ignoring
 * definition parameters, so every lookup constructs it the same way.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.MessageQueueServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessageQueueServiceBundleDefinition : (Scope, DefinitionParameters) -> MessageQueueServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): MessageQueueServiceBundle {
        return MessageQueueServiceBundle(scope)
    }
}
