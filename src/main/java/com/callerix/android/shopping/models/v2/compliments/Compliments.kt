/*
 * Holds a purchase-progress snapshot with its description and detail texts, and computes progress
 * as the fractional part of the current count over the distance. Three extension functions store,
 * remove and restore it in SharedPreferences, under keys built from a base key plus fixed
 * suffixes. The write and remove functions only stage changes on an Editor, so the caller must
 * apply or commit. Reading returns null unless four core keys exist, and the stored type is never
 * persisted.
 */
package com.callerix.android.shopping.models.v2.compliments

import android.content.SharedPreferences
import com.callerix.android.shopping.models.Typed
import kotlin.math.floor

data class Compliments(
	val purchasesCurrent: Float,
	val purchasesDist: Float,
	val purchasesDesc: String,
	val isHtmlPurchasesDesc: Boolean,
	val details: String,
	val isHtmlDetails: Boolean,
	var isDetailsExpanded: Boolean,
	override var type: Int = 0
) : Typed {

	/**
	 * Fractional part of purchasesCurrent / purchasesDist, or 0 when there is no distance.
	 */
	fun getProgress(): Float {
		var result = 0f
		// A zero or negative distance yields 0, which avoids a float division by zero producing
		// Infinity or NaN.
		if (purchasesDist > 0) {
			// Progress wraps at each multiple of the distance: current 7 and distance 3 give 2.333
			// - 2 = 0.333, while current 6 gives exactly 0.
			result = purchasesCurrent / purchasesDist - floor(purchasesCurrent / purchasesDist)
		}
		return result
	}

	// type is left out of equality
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Compliments

		if (purchasesCurrent != other.purchasesCurrent) return false
		if (purchasesDist != other.purchasesDist) return false
		if (purchasesDesc != other.purchasesDesc) return false
		if (isHtmlPurchasesDesc != other.isHtmlPurchasesDesc) return false
		if (details != other.details) return false
		if (isHtmlDetails != other.isHtmlDetails) return false
		if (isDetailsExpanded != other.isDetailsExpanded) return false

		return true
	}

	/**
	 * Uses the same seven fields as equals, leaving out type, so equal objects hash alike.
	 */
	override fun hashCode(): Int {
		var result = purchasesCurrent.hashCode()
		result = 31 * result + purchasesDist.hashCode()
		result = 31 * result + purchasesDesc.hashCode()
		result = 31 * result + isHtmlPurchasesDesc.hashCode()
		result = 31 * result + details.hashCode()
		result = 31 * result + isHtmlDetails.hashCode()
		result = 31 * result + isDetailsExpanded.hashCode()
		return result
	}
}

/**
 * Sync functions to and from compliments
 */
fun SharedPreferences.Editor.writeToPreferences(
	compliments: Compliments,
	key: String = "compliments"
) {
	// These suffixes must match those in removeComplimentFromPrefs and readCompliments; type is
	// not written, so a read-back object has type 0.
	putFloat("$key.pCurrnt", compliments.purchasesCurrent)
	putFloat("$key.pDist", compliments.purchasesDist)
	putString("$key.pDesc", compliments.purchasesDesc)
	putBoolean("$key.isHtml", compliments.isHtmlPurchasesDesc)
	putString("$key.details", compliments.details)
	putBoolean("$key.isHtmlDet", compliments.isHtmlDetails)
	putBoolean("$key.isDetailsExpanded", compliments.isDetailsExpanded)
}

/**
 * Removes the compliment keys without committing
 */
fun SharedPreferences.Editor.removeComplimentFromPrefs(key: String = "compliments") {
	this.remove("$key.pCurrnt")
		.remove("$key.pDist")
		.remove("$key.pDesc")
		.remove("$key.isHtml")
		.remove("$key.details")
		.remove("$key.isHtmlDet")
		.remove("$key.isDetailsExpanded")
}

fun SharedPreferences.readCompliments(key: String = "compliments"): Compliments? {
	// Only these four keys are required; the three boolean flags fall back to true when absent.
	return if (this.contains("$key.pCurrnt") &&
		this.contains("$key.pDist") &&
		this.contains("$key.pDesc") &&
		this.contains("$key.details")
	) {
		Compliments(
			getFloat("$key.pCurrnt", 0F),
			getFloat("$key.pDist", 0F),
			getString("$key.pDesc", "") ?: "",
			getBoolean("$key.isHtml", true),
			getString("$key.details", "") ?: "",
			getBoolean("$key.isHtmlDet", true),
			getBoolean("$key.isDetailsExpanded", true)
		)
	} else {
		null
	}
}
