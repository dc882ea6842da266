package com.callerix.android.shopping.persistance

import com.callerix.android.shopping.managers.CatalogSnapshot
import com.callerix.android.shopping.models.api.APIFreeTextMeta
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIProduct

fun DSFreeText?.orEmpty(): DSFreeText
{
    // A null entry becomes a SIMPLE entry with id 0, empty text and zero sort order and factor.
    return this ?: DSFreeText(0, FreeTextType.SIMPLE, "", 0f, 0f, null)
}

fun APIProduct.toDSFreeText(catalogSnapshot: CatalogSnapshot): DSFreeText
{
    val category = catalogSnapshot.getCategory(category_id)

    // If the category is not found, img and category_order are null. If the category has no icon,
    // APIImage gets a null png.
    val productMeta = APIFreeTextMeta(
            null,
            product_id = id,
            color = color,
            img =  category?.let { APIImage(it.icon?.png) },
            category_order = category?.parent_sort_order
    )
    // The id and sortOrder are always 0. A missing factor becomes 1.
    return DSFreeText(0, FreeTextType.PRODUCT, this.name, 0f, factor?: 1f, productMeta)
}
