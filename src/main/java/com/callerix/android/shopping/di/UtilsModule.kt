/*
 * Registers Gson, Random and TimeSyncUtil singletons; Koin keeps the first instance it builds of
 * each.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.utils.TimeSyncUtil
import java.util.Random
import org.koin.dsl.ModuleDeclaration

internal val utilsModuleDefinition: ModuleDeclaration = {
    single { gson }
    single { Random() }
    single { TimeSyncUtil() }
}
