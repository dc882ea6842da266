/*
 * Builds the plain Retrofit instance from the String bound as "url", the OkHttpClient bound as
 * "okhttp" and the unqualified Converter.Factory. Using the "okhttp_auth" client instead gives the
 * AuthRetrofitDefinition variant.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.rest.buildRetrofit
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit

internal object RetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
        return scope.buildRetrofit(scope.get<String>(named("url")), scope.get<OkHttpClient>(named("okhttp")), scope.get<Converter.Factory>())
    }
}
