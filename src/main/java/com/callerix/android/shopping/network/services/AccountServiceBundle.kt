package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Builds the AccountService proxy from the Retrofit instance that ServiceBundle passes in.
 */
class AccountServiceBundle(moduleDefinition: Scope) : ServiceBundle<AccountService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): AccountService =
        retrofit.create(AccountService::class.java)
}
