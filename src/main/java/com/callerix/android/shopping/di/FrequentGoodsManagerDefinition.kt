/*
 * Koin definition producing a FrequentGoodsManager wired with the scope's Context,
 * ScanNGoInterractor and Gson.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.ScanNGoInterractor
import com.callerix.android.shopping.managers.FrequentGoodsManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FrequentGoodsManagerDefinition : Function2<Scope, DefinitionParameters, FrequentGoodsManager> {
    /**
     * Its ScanNGoInterractor comes from ScanNGoInterractorDefinition, registered as a factory, so
     * each manager built here receives a fresh one.
     */
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): FrequentGoodsManager =
        FrequentGoodsManager(scope.get<Context>(), scope.get<ScanNGoInterractor>(), scope.get<Gson>())
}
