/*
 * Gives access to profile data: expense and personal-store streams come straight from the profile
 * repository, and user edits go to the account service. updateUser sends the first name, last name
 * and an optional avatar as request bodies, unwraps the reply with mapOutputData, and then writes
 * the returned user into the repository. A private extension turns a category holder into expense
 * entries, each with its share of the current-month and last-month totals.
 */
package com.callerix.android.shopping.interractors

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.models.api.APIProductCategoryHolder
import com.callerix.android.shopping.models.api.APIStore
import com.callerix.android.shopping.models.api.toAPIUserShort
import com.callerix.android.shopping.models.api.toFullUrl
import com.callerix.android.shopping.models.api.mock.CategoryExpense
import com.callerix.android.shopping.models.personalcards.ExpensesInfo
import com.callerix.android.shopping.network.models.APIAccountContext
import com.callerix.android.shopping.network.services.AccountService
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.utils.readBitmapRotated

import io.reactivex.Observable

import java.io.ByteArrayOutputStream

import okhttp3.MediaType
import okhttp3.RequestBody

class ProfileInteractor(val context: Context,
                        val profileStore: ProfileRepository,
                        val serviceAccount: AccountService,
                        val serviceAccountOffline: AccountService,
                        val serviceAccountCached: AccountService) {
	fun observeExpenses(commitNow: Boolean): Observable<ExpensesInfo> {
		return profileStore.observeExpenses(commitNow)
	}

	fun observePersonalStore(commitNow: Boolean): Observable<APIStore> {
		return profileStore.observeStore(commitNow)
	}

	fun updateUser(firstName: String, lastName: String, uri: Uri?): Observable<APIAccountContext> {
		// Starting from just(Unit) and doing the work in flatMap delays reading and compressing
		// the image until subscription, instead of doing it when updateUser is called.
		return Observable.just(Unit)
			.flatMap {
				// The avatar is null when uri is null or readBitmapRotated returns null; the
				// update is then sent with no avatar part.
				val avatar: RequestBody? = uri?.let {
					readBitmapRotated(context, uri, 1280)?.let { bitmap ->
						val requestFileAvatarOut = ByteArrayOutputStream().use { byteArrayOutputStream ->
							bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream)
							// The use block closes the stream and still returns it, and
							// toByteArray keeps working because closing a ByteArrayOutputStream
							// has no effect.
							byteArrayOutputStream
						}
						return@let RequestBody.create(MediaType.parse("image/jpg"), requestFileAvatarOut.toByteArray())
					}
				}
				val firstNameBody = RequestBody.create(MediaType.parse("text/plain"), firstName)
				val lastNameBody = RequestBody.create(MediaType.parse("text/plain"), lastName)
				serviceAccount.update(firstNameBody, lastNameBody, avatar)
			}
			.mapOutputData()
			.doOnNext { output: APIAccountContext? ->
				output?.user?.toAPIUserShort()?.let { currentUser ->
					profileStore.updateCurrentUser {
						this.idUser = currentUser.id
						this.firstName = currentUser.firstName ?: ""
						this.lastName = currentUser.lastName ?: ""
						this.picUrl = currentUser.img?.toFullUrl() ?: ""
					}
				}
			}
	}

	/**
	 * A missing budget or budget field counts as 0 for amount, economy and last-month amount.
	 */
	private fun Observable<APIProductCategoryHolder>.mapAsExpenses(): Observable<List<CategoryExpense>> =
		this.map { holder ->
			val expenses = holder.list.map { category ->
				CategoryExpense(
					category.budget?.amount ?: 0f,
					category.budget?.economy ?: 0f,
					category.budget?.amount_lm ?: 0f,
					category
				)
			}
			var total = 0f
			var totalLastMonth = 0f
			for (item in expenses) {
				total += item.amount
				totalLastMonth += item.amountLastMonth
			}
			for (item in expenses) {
				// The 0.0001 threshold prevents division by zero; with amounts 30 and 10, total is
				// 40 and the shares become 0.75 and 0.25, while a zero total leaves the shares
				// untouched.
				if (total > 0.0001) {
					item.relatePart = item.amount / total
				}
				if (totalLastMonth > 0.0001) {
					item.relatePartLastMonth = item.amountLastMonth / totalLastMonth
				}
			}
			expenses
		}

}
