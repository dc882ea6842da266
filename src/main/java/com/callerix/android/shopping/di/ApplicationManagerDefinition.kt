/*
 * Koin definition that creates an ApplicationManager with no dependencies, so it takes nothing
 * from the scope or the definition parameters.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.ApplicationManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApplicationManagerDefinition : Function2<Scope, DefinitionParameters, ApplicationManager> {
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): ApplicationManager =
        ApplicationManager()
}
