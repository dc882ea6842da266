/*
 * Fills a suggestion cell binding with the item's name and image, skipping each part that is null,
 * and also skipping everything when the binding is null.
 */
package com.callerix.android.shopping.uicases.delivery.showinfoforcollector

import android.content.Context

import com.callerix.android.shopping.databinding.ViewSuggestionsForCollectorBinding

fun SuggestionForCollectorData.applyTo(view: ViewSuggestionsForCollectorBinding?, context: Context) {

    name?.let { name -> view?.uiName?.setText(name) }
    image?.let { image -> view?.productImage?.requestAPIImage(image) }
}
