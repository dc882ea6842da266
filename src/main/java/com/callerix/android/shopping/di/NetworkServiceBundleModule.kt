/*
 * Koin module function that builds one BeanDefinition for each of nine network service bundles by
 * hand instead of through the DSL. Every entry follows the same four steps: create the definition
 * keyed by the bundle's class, attach the matching factory object, mark it Single, then declare it
 * on the module. Koin builds no instance until the first request, so the order of these blocks
 * does not decide the order of construction.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.AccountServiceBundle
import com.callerix.android.shopping.network.services.DeliveryServiceBundle
import com.callerix.android.shopping.network.services.DetailsServiceBundle
import com.callerix.android.shopping.network.services.GoodsServiceBundle
import com.callerix.android.shopping.network.services.HealthServiceBundle
import com.callerix.android.shopping.network.services.MessageQueueServiceBundle
import com.callerix.android.shopping.network.services.ProductSnapshotServiceBundle
import com.callerix.android.shopping.network.services.ScanNGoServiceBundle
import com.callerix.android.shopping.network.services.SetupServiceBundle

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

// Registers every network service bundle as an unqualified singleton.
internal object NetworkServiceBundleModule : Function1<Module, Unit> {
	override fun invoke(module: Module) {
		// One null value is passed as both the definition qualifier and the scope name, so each
		// bundle lives in the root scope and is found by its class alone.
		val qualifier: Qualifier? = null

		val accountDefinition = BeanDefinition<AccountServiceBundle>(qualifier, qualifier, AccountServiceBundle::class)
		// The factory object itself serves as the definition lambda, since each one implements
		// Function2 of Scope, DefinitionParameters and the bundle type.
		accountDefinition.definition = AccountServiceBundleDefinition
		// Kind.Single makes Koin cache the first built instance and return it on every later get.
		accountDefinition.kind = Kind.Single
		// Options(false, false) keeps creation lazy rather than at start and does not allow this
		// definition to override an existing one for the same class.
		module.declareDefinition(accountDefinition, Options(false, false))

		val detailsDefinition = BeanDefinition<DetailsServiceBundle>(qualifier, qualifier, DetailsServiceBundle::class)
		detailsDefinition.definition = DetailsServiceBundleDefinition
		detailsDefinition.kind = Kind.Single
		module.declareDefinition(detailsDefinition, Options(false, false))

		val goodsDefinition = BeanDefinition<GoodsServiceBundle>(qualifier, qualifier, GoodsServiceBundle::class)
		goodsDefinition.definition = GoodsServiceBundleDefinition
		goodsDefinition.kind = Kind.Single
		module.declareDefinition(goodsDefinition, Options(false, false))

		val productSnapshotDefinition = BeanDefinition<ProductSnapshotServiceBundle>(qualifier, qualifier, ProductSnapshotServiceBundle::class)
		productSnapshotDefinition.definition = ProductSnapshotServiceBundleDefinition
		productSnapshotDefinition.kind = Kind.Single
		module.declareDefinition(productSnapshotDefinition, Options(false, false))

		val setupDefinition = BeanDefinition<SetupServiceBundle>(qualifier, qualifier, SetupServiceBundle::class)
		setupDefinition.definition = SetupServiceBundleDefinition
		setupDefinition.kind = Kind.Single
		module.declareDefinition(setupDefinition, Options(false, false))

		val messageQueueDefinition = BeanDefinition<MessageQueueServiceBundle>(qualifier, qualifier, MessageQueueServiceBundle::class)
		messageQueueDefinition.definition = MessageQueueServiceBundleDefinition
		messageQueueDefinition.kind = Kind.Single
		module.declareDefinition(messageQueueDefinition, Options(false, false))

		val healthDefinition = BeanDefinition<HealthServiceBundle>(qualifier, qualifier, HealthServiceBundle::class)
		healthDefinition.definition = HealthServiceBundleDefinition
		healthDefinition.kind = Kind.Single
		module.declareDefinition(healthDefinition, Options(false, false))

		val scanNGoDefinition = BeanDefinition<ScanNGoServiceBundle>(qualifier, qualifier, ScanNGoServiceBundle::class)
		scanNGoDefinition.definition = ScanNGoServiceBundleDefinition
		scanNGoDefinition.kind = Kind.Single
		module.declareDefinition(scanNGoDefinition, Options(false, false))

		val deliveryDefinition = BeanDefinition<DeliveryServiceBundle>(qualifier, qualifier, DeliveryServiceBundle::class)
		deliveryDefinition.definition = DeliveryServiceBundleDefinition
		deliveryDefinition.kind = Kind.Single
		// Adding a bundle means repeating this four-step block with its own class and factory
		// object.
		module.declareDefinition(deliveryDefinition, Options(false, false))
	}
}
