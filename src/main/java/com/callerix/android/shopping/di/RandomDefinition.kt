/*
 * Koin factory that returns a newly constructed java.util.Random on each call, with the JDK's
 * default seeding.
 */
package com.callerix.android.shopping.di

import java.util.Random

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RandomDefinition : Function2<Scope, DefinitionParameters, Random> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): Random {
		return Random()
	}
}
