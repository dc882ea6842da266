/*
 * Constructs the RestTokenUtil from the context, the rest store and a java.util.Random, all
 * resolved by type from the Koin scope.
 */
package com.callerix.android.shopping.di

import android.content.Context
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.RestStore
import java.util.Random
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides the RestTokenUtil.
 */
internal object RestTokenUtilDefinition : (Scope, DefinitionParameters) -> RestTokenUtil {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): RestTokenUtil {
		val context : Context = scope.get()
		val restStore : RestStore = scope.get()
		// The Random comes from the container rather than being created here, so its registration
		// decides how it is seeded.
		val random : Random = scope.get()
		return RestTokenUtil(context, restStore, random)
	}
}
