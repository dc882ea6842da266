package com.callerix.android.shopping.network

/**
 * CLOSE_SERVER_URL, SERVER_URL and the barcode URLs are built once, when the object is first used.
 * Reassigning SERVER_URL later leaves the barcode URLs unchanged.
 */
object NetworkConstants {
    private const val BASE_URL_PREFIX = "shopping"
    private const val IMG_PREFIX = "image"
    var CLOSE_SERVER_URL = "://${BASE_URL_PREFIX}.storefront.example/"
    var SERVER_URL = "https" + CLOSE_SERVER_URL
    var MEDIA_DYNAMIC_URL = "https://${IMG_PREFIX}.storefront.example/%s/%dx%d/"
    var MEDIA_STATIC_URL = "https://${IMG_PREFIX}.storefront.example/"
    var BARCODE_MEDIA_DYNAMIC_URL = SERVER_URL + "api/catalog/barcodes/%s/image/%s/%dx%d/"
    var BARCODE_MEDIA_STATIC_URL = SERVER_URL + "api/catalog/barcodes/%s/image/"
    var YT_GEOCODE_URL = "https://geocode-maps.yandex.ru/"
}
