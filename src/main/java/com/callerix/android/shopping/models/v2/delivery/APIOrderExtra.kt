/*
 * Holds optional order extras: a comment, delivery flags, a substitute_type code and a promo code.
 * Each field is a nullable var.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderExtra(var comment: String?,
                         var contactless: Boolean?,
                         var substitute_type: Int?,
                         var allow_early_delivery: Boolean?,
                         var has_frozen: Boolean?,
                         var less_plastic: Boolean?,
                         var promo_code: String?)
