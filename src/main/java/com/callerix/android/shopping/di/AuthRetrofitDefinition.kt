/*
 * Builds a Retrofit instance from three Koin bindings: the String bound as "url", the OkHttpClient
 * bound as "okhttp_auth" and the unqualified Converter.Factory. It differs from RetrofitDefinition
 * only in which client it uses.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.rest.buildRetrofit
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit

internal object AuthRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
        return scope.buildRetrofit(scope.get<String>(named("url")), scope.get<OkHttpClient>(named("okhttp_auth")), scope.get<Converter.Factory>())
    }
}
