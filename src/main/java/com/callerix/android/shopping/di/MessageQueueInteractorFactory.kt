/*
 * Builds a MessageQueueInteractor for Koin from the serviceAuth member of the
 * MessageQueueServiceBundle in the scope, ignoring the definition parameters.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.MessageQueueInteractor
import com.callerix.android.shopping.network.services.MessageQueueServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val MessageQueueInteractorFactory: (Scope, DefinitionParameters) -> MessageQueueInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    MessageQueueInteractor(scoped.get<MessageQueueServiceBundle>().serviceAuth
    )
}
