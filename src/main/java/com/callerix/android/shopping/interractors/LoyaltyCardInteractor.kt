/*
 * Turns a server loyalty card into local card data and keeps the stored card and its barcode file
 * in step with it, using the profile repository for storage and LoyaltyBarcodeUtils for the file.
 * Its other methods pass reads, existence checks and clearing straight to the repository.
 */
package com.callerix.android.shopping.interractors

import android.content.Context
import com.callerix.android.shopping.interractors.base.toObservable
import com.callerix.android.shopping.models.api.APILoyaltyCard
import com.callerix.android.shopping.models.personalcards.LoyaltyBarcodeUtils
import com.callerix.android.shopping.models.personalcards.LoyaltyCard
import com.callerix.android.shopping.models.personalcards.toCardData
import com.callerix.android.shopping.models.wrappers.DataWrapper
import com.callerix.android.shopping.persistance.ProfileRepository
import io.reactivex.Observable

class LoyaltyCardInteractor(
    private val context: Context,
    private val profileRepository: ProfileRepository
) {

    fun createCardLocal(loyaltyCard: APILoyaltyCard): Observable<LoyaltyCard> {
        return loyaltyCard.toObservable()
            .map(APILoyaltyCard::toCardData)
            .map { newCardData ->
                //пишем в файл только если штрих код отличается от старого
                val oldCard = profileRepository.readCardRaw()
                // A new card is written only when its number differs from the stored one. When no
                // card is stored, any non-null number counts as different. The barcode file is
                // written before the card data is saved.
                if (newCardData.number != oldCard?.number) {
                    //забрали новый код с сервера: теперь надо записать баркод в файл
                    LoyaltyBarcodeUtils.writeBarcodeToFile(context, newCardData)
                    //сохраним полученные данные
                    profileRepository.writeCard(newCardData)
                }
                // The converted card is emitted whether or not anything was written.
                return@map newCardData
            }
    }

    fun isCardExists() = profileRepository.isCardExists

    fun getCardDataFromCacheSafe(): Observable<DataWrapper<LoyaltyCard?>> = profileRepository.readCard()

    fun clearCard() = profileRepository.clearCard()

    fun createBarcodeFile(card: LoyaltyCard): Observable<LoyaltyCard> {
        return Observable.just(card).map { cardData ->
            cardData.bcodeFormat = LoyaltyBarcodeUtils.DEFAULT_BARCODE
            LoyaltyBarcodeUtils.writeBarcodeToFile(context, cardData)
            profileRepository.writeCard(cardData)
            return@map cardData
        }
    }
}
