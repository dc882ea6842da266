/*
 * Mutable holder for one suggestion row's image and name, both nullable.
 */
package com.callerix.android.shopping.uicases.delivery.showinfoforcollector

import com.callerix.android.shopping.models.api.APIImage

data class SuggestionForCollectorData(
    var image: APIImage? = null,
    var name: String? = null
)
