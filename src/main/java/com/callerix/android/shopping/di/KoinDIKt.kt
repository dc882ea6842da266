/*
 * Starts the app's Koin container with the Android context, debug logging and six modules, and can
 * stop and restart it. Five of those modules are wrapped here from definition blocks declared
 * elsewhere. A helper turns strings into qualifiers for named lookups.
 */
package com.callerix.android.shopping.di

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Both flags are false, so this module's definitions are not created at start-up and may not
 * override an existing definition.
 */
val persistenceModule = module(false, false,
        PersistenceModule
)
val managersModule = module(false, false,
        ManagersModuleBlock
)
val utilsModule = module(false, false,
        utilsModuleDefinition
)
val networkModule = module(false, false,
        NetworkModuleLambda
)
val networkServiceBundleModule = module(false, false,
        NetworkServiceBundleModule
)

fun Application.startAndroidKoin() = startKoin {
    androidLogger(Level.DEBUG)
    // this@startAndroidKoin names the Application, because inside the startKoin block "this" is
    // the KoinApplication.
    androidContext(this@startAndroidKoin)
    modules(
            listOf(
                    managersModule,
                    networkModule,
                    persistenceModule,
                    utilsModule,
                    interactorModule,
                    networkServiceBundleModule
            )
    )
}

fun Application.restartAndroidKoin() {
    // The global context must be stopped first, since startKoin fails while a Koin instance is
    // already running.
    GlobalContext.stop()
    startAndroidKoin()
}

/**
 * Lets a string stand in where Koin expects a qualifier, e.g. "auth".asNamed().
 */
fun String.asNamed(): StringQualifier = named(this)

private inline fun <reified T : Any>  get(scope: Scope, qualifier: String): T = scope.get(named(qualifier))
