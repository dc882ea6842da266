package com.callerix.android.shopping.uicases.delivery.showreferenceview

import com.callerix.android.shopping.models.api.APIImage

/**
 * Данные - обложка
 */
data class ReferenceData(
    var id: Int? = null,
    var image: APIImage? = null,
    var name: String? = null
)
