/*
 * Koin definition that assembles a WebSocketManager from eight scope dependencies: Context, Gson,
 * the VioletListManager, FavoritesManager and RecipesFavoritesManager, the
 * ServerConnectionManager, the SharedDataStore and a RestTokenUtil.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.managers.FavoritesManager
import com.callerix.android.shopping.managers.RecipesFavoritesManager
import com.callerix.android.shopping.managers.ServerConnectionManager
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.managers.WebSocketManager
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.persistance.SharedDataStore

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebSocketManagerDefinition : Function2<Scope, DefinitionParameters, WebSocketManager> {
    /**
     * Arguments are positional and each get is typed, so reordering them breaks compilation unless
     * the constructor changes in step; a missing definition for any of the eight fails only when a
     * WebSocketManager is first requested.
     */
    override fun invoke(scope: Scope, parameterSet: DefinitionParameters): WebSocketManager =
        WebSocketManager(
            scope.get<Context>(),
            scope.get<Gson>(),
            scope.get<VioletListManager>(),
            scope.get<FavoritesManager>(),
            scope.get<RecipesFavoritesManager>(),
            scope.get<ServerConnectionManager>(),
            scope.get<SharedDataStore>(),
            scope.get<RestTokenUtil>()
        )
}
