/*
 * Plugs MessageQueueService into ServiceBundle by creating the interface proxy from the Retrofit
 * instance given to create.
 */
package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

class MessageQueueServiceBundle(moduleDefinition: Scope) : ServiceBundle<MessageQueueService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): MessageQueueService =
        retrofit.create(MessageQueueService::class.java)
}
