/*
 * Koin module function that declares five persistence bindings with the same manual pattern as
 * NetworkServiceBundleModule: build a BeanDefinition for the class, attach its factory object, set
 * Kind.Single and declare it with lazy, non-overriding options. The repository and loyalty
 * factories go through their types' instance methods, while MessageQueueDataStoreDefinition calls
 * the constructor with dependencies registered elsewhere.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.persistance.FavoritesRepository
import com.callerix.android.shopping.persistance.LoyaltyDataStore
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.RecipesFavoritesRepository
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

// Registers the local repositories and data stores as unqualified singletons.
internal object PersistenceModule : Function1<Module, Unit> {
	override fun invoke(module: Module) {
		val qualifier: Qualifier? = null

		val favoritesDefinition = BeanDefinition<FavoritesRepository>(qualifier, qualifier, FavoritesRepository::class)
		favoritesDefinition.definition = FavoritesRepositoryDefinition
		favoritesDefinition.kind = Kind.Single
		module.declareDefinition(favoritesDefinition, Options(false, false))

		val recipesFavoritesDefinition = BeanDefinition<RecipesFavoritesRepository>(qualifier, qualifier, RecipesFavoritesRepository::class)
		recipesFavoritesDefinition.definition = RecipesFavoritesRepositoryDefinition
		recipesFavoritesDefinition.kind = Kind.Single
		module.declareDefinition(recipesFavoritesDefinition, Options(false, false))

		val profileDefinition = BeanDefinition<ProfileRepository>(qualifier, qualifier, ProfileRepository::class)
		profileDefinition.definition = ProfileRepositoryDefinition
		profileDefinition.kind = Kind.Single
		module.declareDefinition(profileDefinition, Options(false, false))

		// This store also needs the location manager, TimeSyncUtil and AnalyticsInteractor, so
		// those must be bound in the container before it is first resolved.
		val messageQueueDefinition = BeanDefinition<MessageQueueDataStore>(qualifier, qualifier, MessageQueueDataStore::class)
		messageQueueDefinition.definition = MessageQueueDataStoreDefinition
		messageQueueDefinition.kind = Kind.Single
		module.declareDefinition(messageQueueDefinition, Options(false, false))

		val loyaltyDefinition = BeanDefinition<LoyaltyDataStore>(qualifier, qualifier, LoyaltyDataStore::class)
		loyaltyDefinition.definition = LoyaltyDataStoreDefinition
		loyaltyDefinition.kind = Kind.Single
		module.declareDefinition(loyaltyDefinition, Options(false, false))
	}
}
