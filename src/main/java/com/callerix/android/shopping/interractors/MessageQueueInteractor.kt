/*
 * Forwards message-queue packages to the matching endpoint of MessageQueueService, one method per
 * endpoint, and passes each response through mapOutputData. Nothing is changed in the package or
 * cached here, so each call is a single request.
 */
package com.callerix.android.shopping.interractors

import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.network.models.MQPackage
import com.callerix.android.shopping.network.models.MQResponsePackage
import com.callerix.android.shopping.network.services.MessageQueueService
import io.reactivex.Observable

class MessageQueueInteractor(private val service: MessageQueueService) {
    fun catalogFave(pack: MQPackage): Observable<MQResponsePackage> = service.catalogFave(pack).mapOutputData()
    fun recipeFave(pack: MQPackage): Observable<MQResponsePackage> = service.recipeFave(pack).mapOutputData()
    fun events(pack: MQPackage): Observable<MQResponsePackage> = service.events(pack).mapOutputData()
    fun rate(pack: MQPackage): Observable<MQResponsePackage> = service.rate(pack).mapOutputData()
    fun comment(pack: MQPackage): Observable<MQResponsePackage> = service.comment(pack).mapOutputData()
    fun poll(pack: MQPackage): Observable<MQResponsePackage> = service.poll(pack).mapOutputData()
    fun orderRate(pack: MQPackage): Observable<MQResponsePackage> = service.orderRate(pack).mapOutputData()
}
