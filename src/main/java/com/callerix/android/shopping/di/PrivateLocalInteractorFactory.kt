package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.PrivateLocalInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Eight constructor arguments, each resolved by type; the definition parameters are ignored.
 */
internal val PrivateLocalInteractorFactory: (Scope, DefinitionParameters) -> PrivateLocalInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    PrivateLocalInteractor(scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get()
    )
}
