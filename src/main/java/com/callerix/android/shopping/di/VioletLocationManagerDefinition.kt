/*
 * Creates the VioletLocationManager from the Koin-provided Context alone. ManagersModuleBlock
 * binds it as a lazy single, so this runs once, on the first request.
 */
package com.callerix.android.shopping.di

import android.content.Context
import com.callerix.android.shopping.managers.VioletLocationManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VioletLocationManagerDefinition : Function2<Scope, DefinitionParameters, VioletLocationManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VioletLocationManager {
        val context: Context = scope.get<Context>()
        return VioletLocationManager(context)
    }
}
