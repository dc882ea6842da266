/*
 * Declares the catalog, favorites, history, comments, search and personalized-list endpoints as a
 * Retrofit interface. Each method returns an RxJava Observable wrapping a Retrofit Response, so
 * HTTP error codes arrive as ordinary emissions for the caller to check rather than as stream
 * errors. Paths have no leading slash, so they resolve against the path of the Retrofit base URL.
 * Most list calls page through p[page] and p[per_page], and several methods share one path,
 * differing only in which query keys they send. Nullable query arguments default to null, which
 * Retrofit leaves out of the URL.
 */
package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.models.api.APIBaseProductsList
import com.callerix.android.shopping.models.api.APICollectionsListHolder
import com.callerix.android.shopping.models.api.APICommentsListHolder
import com.callerix.android.shopping.models.api.APIHomeDataHolder
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.models.api.APISearchStat
import com.callerix.android.shopping.network.models.MQSetItemsRequest
import com.callerix.android.shopping.network.models.MQSetItemsResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GoodsService {
    /**
     * Returns the unpaged product list for one discount category. It overloads the paged
     * getDiscountItems below by parameter list and decodes a different body type,
     * APIBaseProductsList.
     */
    @GET("api/catalog/discount/categories/{categoryId}/products/")
    fun getDiscountItems(@Path("categoryId") categoryId: Int): Observable<Response<APIBaseProductsList>>

    /**
     * Pages discount items across all categories; query is sent only when non-null, so by default
     * no query key appears in the URL.
     */
    @GET("api/catalog/discount/items/")
    fun getDiscountItems(
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int,
        @Query(value = "query") query: String? = null
    ): Observable<Response<APIListHolder>>

    /**
     * Retrofit expands a List filter into one f[p] key per element, for example listOf(3, 7) gives
     * f[p]=3&f[p]=7. Null filter, s and query arguments are dropped from the URL.
     */
    @GET("api/catalog/discount/categories/{categoryId}/items/")
    fun getItemsDiscountInCategory(
        @Path(value = "categoryId") categoryId: Int, @Query(value = "p[page]") page: Int,
        @Query(value = "p[per_page]") perPage: Int, @Query(value = "query") query: String? = null,
        @Query(value = "f[p]") filter: List<Int>? = null, @Query(value = "s") params: String? = null
    ):
            Observable<Response<APIListHolder>>

    @GET("api/catalog/categories/{categoryId}/products/")
    fun getItems(@Path("categoryId") categoryId: Int): Observable<Response<APIBaseProductsList>>

    /**
     * Uses the same path as getItemsInCategorySub and getItemsByCategoryAndProduct. This variant
     * sends the paging, query, f[p] and s keys but never f[context] or f[all_stores].
     */
    @GET("api/catalog/categories/{categoryId}/items/")
    fun getItemsInCategory(
        @Path(value = "categoryId") categoryId: Int, @Query(value = "p[page]") page: Int, @Query(
            value = "p[per_page]"
        ) perPage: Int, @Query(value = "query") query: String? = null,
        @Query(value = "f[p]") filter: List<Int>? = null, @Query(value = "s") params: String? = null
    ): Observable<Response<APIListHolder>>

    /**
     * Adds f[context] and f[all_stores] to the keys of getItemsInCategory. store is a String, so
     * whatever text is passed becomes the f[all_stores] value, and null leaves the key out.
     */
    @GET("api/catalog/categories/{categoryId}/items/")
    fun getItemsInCategorySub(
        @Path(value = "categoryId") categoryId: Int,
        @Query(value = "p[page]") page: Int, @Query(
            value = "p[per_page]"
        ) perPage: Int, @Query(value = "query") query: String? = null,
        @Query(value = "f[p]") filter: List<Int>? = null, @Query(value = "s") params: String? = null,
        @Query(value = "f[context]") context: String? = null, @Query(value = "f[all_stores]") store: String? = null
    ): Observable<Response<APIListHolder>>

    /**
     * Sends exactly one required f[p] value and no query or s key, unlike getItemsInCategory.
     */
    @GET("api/catalog/categories/{categoryId}/items/")
    fun getItemsByCategoryAndProduct(
        @Path(value = "categoryId") categoryId: Int,
        @Query(value = "f[p]") productId: Int, @Query(
            value = "p[page]"
        ) page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    /**
     * getItemsFTag, getItemsSort and getManufacturer all hit the catalog root. They differ only in
     * the single required key they add to the paging keys: f[tag], s or f[manufacturer].
     */
    @GET("api/catalog/")
    fun getItemsFTag(
        @Query(value = "f[tag]") ftag: String, @Query(value = "p[page]") page: Int,
        @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/catalog/")
    fun getItemsSort(
        @Query(value = "s") sort: String, @Query(value = "p[page]") page: Int,
        @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/catalog/")
    fun getManufacturer(
        @Query(value = "f[manufacturer]") filter: String, @Query(value = "p[page]") page: Int,
        @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/catalog/suggestions/")
    fun getSuggestions(@Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int): Observable<Response<APIListHolder>>

    /**
     * The similar and cluster lists take a Long item id, while getComments and the favorite calls
     * below take an Int.
     */
    @GET("api/catalog/items/{itemId}/similar/")
    fun getSuggestionsByItem(
        @Path(value = "itemId") itemId: Long,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/catalog/items/{itemId}/cluster/")
    fun getProductCluster(
        @Path(value = "itemId") itemId: Long,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/partner/banners/{bannerId}/collection/")
    fun getCollectionByBanner(
        @Path(value = "bannerId") bannerId: Long,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    /**
     * The code is a path segment, so Retrofit URL-encodes it; unlike the other paths, this one has
     * no trailing slash.
     */
    @GET("api/catalog/collections/by_code/{code}")
    fun getCollectionByCode(
        @Path(value = "code") code: String,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/catalog/collections/")
    fun getCollections(): Observable<Response<APICollectionsListHolder>>

    @GET("api/catalog/popular/")
    fun getPopular(@Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int): Observable<Response<APIListHolder>>

    /**
     * Hits api/setup_deferred/ and decodes the body as APISearchStat; it takes no paging.
     */
    @GET("api/setup_deferred/")
    fun getSearchHistory(): Observable<Response<APISearchStat>>

    /**
     * Only this call sends the static X-Api-Version header, and it is unpaged, unlike getHistory.
     */
    @GET("api/catalog/favorites/")
    @Headers(value = ["X-Api-Version: 2"])
    fun getFavorites(): Observable<Response<APIListHolder>>

    @GET("api/catalog/history/")
    fun getHistory(
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ):
            Observable<Response<APIListHolder>>

    /**
     * addToFavorites and delFromFavorites share one path and differ only by HTTP method: POST adds
     * and DELETE removes. The body is decoded as Any, so only the Response status is typed.
     */
    @POST("api/catalog/items/{item_id}/favorite/")
    fun addToFavorites(@Path("item_id") itemId: Int): Observable<Response<Any>>

    @DELETE("api/catalog/items/{item_id}/favorite/")
    fun delFromFavorites(@Path("item_id") itemId: Int): Observable<Response<Any>>

    /**
     * All search calls share api/catalog/search/ and a required type key. This one adds
     * f[scanngo], which is dropped when null, and it has no paging.
     */
    @GET("api/catalog/search/")
    fun searchFScanNGo(
        @Query(value = "type") type: String, @Query(
            value = "f[scanngo]"
        ) filter: String?, @Query(value = "query") query: String
    ): Observable<Response<APIListHolder>>

    @GET("api/catalog/items/{itemId}/comments/")
    fun getComments(
        @Path(value = "itemId") itemId: Int,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APICommentsListHolder>>

    /**
     * tenantId defaults to 0 when omitted, giving api/lists/0/items/; setItemsPersnalized posts to
     * the same path.
     */
    @GET("api/lists/{tenant_id}/items/")
    fun getListPersonalized(@Path(value = "tenant_id") tenantId: Int = 0): Observable<Response<APIHomeDataHolder>>

    /**
     * Sends the request object as the body through the configured converter and decodes an
     * MQSetItemsResponse.
     */
    @POST("api/lists/{tenant_id}/items/")
    fun setItemsPersnalized(
        @Path(value = "tenant_id") tenantId: Int,
        @Body req: MQSetItemsRequest
    ): Observable<Response<MQSetItemsResponse>>

    /**
     * Only this search variant pages its results, and all four of its keys are required.
     */
    @GET("api/catalog/search/")
    fun search(
        @Query(value = "type") type: String, @Query(
            value = "query"
        ) query: String, @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    /**
     * Sends f[order] instead of paging keys; filter and query are both required and non-null.
     */
    @GET("api/catalog/search/")
    fun searchFOrder(
        @Query(value = "type") type: String,
        @Query(value = "f[order]") filter: String,
        @Query(value = "query") query: String
    ): Observable<Response<APIListHolder>>
}
