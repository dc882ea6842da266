/*
 * Turns calls to the goods, details and health services into RxJava Observables, each passed
 * through mapOutputData before it is returned. Most paged list methods build up to three optional
 * requests for cacheSafe, chosen by page and isReset. The first is an offline request, used only
 * on page 1 when not resetting. The second is a save-cache request with a getOnErrorCached
 * fallback to that offline request, used on page 1. The third is a plain request, used on later
 * pages. Search, barcode, favorite and personalized calls go straight to goodsService, and
 * personalized home items are reordered by the comparator before subscribers see them.
 */
package com.callerix.android.shopping.interractors

import com.callerix.android.shopping.extensions.toProperty
import com.callerix.android.shopping.interractors.base.cacheSafe
import com.callerix.android.shopping.interractors.base.getOnErrorCached
import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.models.SortType
import com.callerix.android.shopping.models.api.APIBaseProductsList
import com.callerix.android.shopping.models.api.APICollectionsListHolder
import com.callerix.android.shopping.models.api.APICommentsListHolder
import com.callerix.android.shopping.models.api.APIHomeDataHolder
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.api.APIMappingHolder
import com.callerix.android.shopping.models.api.APISearchStat
import com.callerix.android.shopping.network.models.MQSetItemsRequest
import com.callerix.android.shopping.network.models.MQSetItemsResponse
import com.callerix.android.shopping.network.services.DetailsService
import com.callerix.android.shopping.network.services.GoodsService
import com.callerix.android.shopping.network.services.HealthService

import io.reactivex.Observable

/**
 * Three GoodsService, two DetailsService and three HealthService instances are injected, and each
 * method picks its path by which instance it calls. The class holds no other state besides the
 * comparator below.
 */
class GoodsInteractor(
        private val goodsService: GoodsService,
        private val goodsOfflineService: GoodsService,
        private val goodsSaveCacheService: GoodsService,
        private val detailsServiceCached: DetailsService,
        private val detailsService: DetailsService,
        private val healthService: HealthService,
        private val healthOfflineService: HealthService,
        private val healthSaveCacheService: HealthService
) {
    // Unmarked items come first; items with the same mark are ordered by sort_order.
    private val sorter = Comparator<APIListItemState> { first, second ->
        if (first.is_marked == second.is_marked) {
            // Within the same mark state, order is ascending sort_order, so 2 comes before 5.
            first.sort_order.compareTo(second.sort_order)
        } else {
            // An unmarked first item against a marked second item returns -1, which places the
            // unmarked one earlier.
            if (!first.is_marked && second.is_marked) {
                -1
            } else {
                // Only the case of first marked and second unmarked remains here. For example,
                // (marked, 1), (unmarked, 5), (unmarked, 2) sorts to (unmarked, 2), (unmarked, 5),
                // (marked, 1).
                1
            }
        }
    }

    /**
     * The sorted copy replaces listItems on the emitted holder before it reaches subscribers.
     * Because sortedWith is stable, items that compare equal keep the order they arrived in.
     * tenantId defaults to 0.
     */
    fun getListPersonalized(tenantId: Int = 0): Observable<APIHomeDataHolder> {
        return goodsService.getListPersonalized(tenantId)
                .mapOutputData()
                .doOnNext { it.listItems = it.listItems.sortedWith(sorter) }
    }

    /**
     * Sends the request to goodsService with no cached or fallback source involved.
     */
    fun setItemsPersonalized(
            tenantId: Int,
            request: MQSetItemsRequest
    ): Observable<MQSetItemsResponse> {
        return goodsService.setItemsPersnalized(tenantId, request).mapOutputData()
    }

    fun getListSuggestions(
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Traces of the three arguments: page=1, isReset=false gives (offline, save-cache with
        // offline fallback, null); page=1, isReset=true gives (null, save-cache with offline
        // fallback, null); page=3 gives (null, null, goodsService). The offline request therefore
        // appears twice on an unreset first page, as its own argument and as the fallback.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getSuggestions(page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getSuggestions(page, perPage).getOnErrorCached(
                        goodsOfflineService.getSuggestions(page, perPage)
                ) else null,
                if (page != 1) goodsService.getSuggestions(page, perPage) else null
        ).mapOutputData()
    }

    fun getListWithRates(
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // The literal "rate_date" is passed as the sort argument to all three services, so every
        // source receives the same ordering parameter.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getItemsSort("rate_date", page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getItemsSort("rate_date", page, perPage).getOnErrorCached(
                        goodsOfflineService.getItemsSort("rate_date", page, perPage)
                ) else null,
                if (page != 1) goodsService.getItemsSort("rate_date", page, perPage) else null
        ).mapOutputData()
    }

    fun getListPeopleSay(tag: String, page: Int, perPage: Int, isReset: Boolean): Observable<APIListHolder> {
        // The tag, page and perPage are forwarded unchanged to whichever of the three sources is
        // built.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getItemsFTag(tag, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getItemsFTag(tag, page, perPage).getOnErrorCached(
                        goodsOfflineService.getItemsFTag(tag, page, perPage)
                ) else null,
                if (page != 1) goodsService.getItemsFTag(tag, page, perPage) else null
        ).mapOutputData()
    }

    fun getListSuggestionsByItem(
            itemId: Long,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Same three-way split, keyed additionally by the Long itemId, which every source
        // receives.
        return cacheSafe(
                if (page == 1 && !isReset)
                    goodsOfflineService.getSuggestionsByItem(itemId, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getSuggestionsByItem(itemId, page, perPage).getOnErrorCached(
                        goodsOfflineService.getSuggestionsByItem(itemId, page, perPage)
                ) else null,
                if (page != 1) goodsService.getSuggestionsByItem(itemId, page, perPage)
                else null
        ).mapOutputData()
    }

    fun getListInCategory(
            categoryId: Int,
            page: Int,
            perPage: Int,
            isReset: Boolean,
            sortType: SortType,
            filter: ArrayList<Int>
    ): Observable<APIListHolder> {
        // The fourth argument is null here, while getListByQueue passes its queue in that
        // position. sortType is converted with toProperty for each source, and filter is passed
        // through as given.
        return cacheSafe(
                if (page == 1 && !isReset)
                    goodsOfflineService.getItemsInCategory(categoryId, page, perPage, null, filter, sortType.toProperty()) else null,
                if (page == 1) goodsSaveCacheService.getItemsInCategory(categoryId, page, perPage, null, filter, sortType.toProperty()).getOnErrorCached(
                        goodsOfflineService.getItemsInCategory(categoryId, page, perPage, null, filter, sortType.toProperty())
                ) else null,
                if (page != 1)
                    goodsService.getItemsInCategory(categoryId, page, perPage, null, filter, sortType.toProperty()) else null
        ).mapOutputData()

    }

    fun getListDiscountInCategory(
            categoryId: Int,
            page: Int,
            perPage: Int,
            isReset: Boolean,
            sortType: SortType,
            filter: ArrayList<Int>
    ): Observable<APIListHolder> {

        // Mirrors getListInCategory but calls the discount-in-category endpoints on each service,
        // with the same null fourth argument and sort conversion.
        return cacheSafe(
                if (page == 1 && !isReset)
                    goodsOfflineService.getItemsDiscountInCategory(categoryId, page, perPage, null, filter, sortType.toProperty()) else null,
                if (page == 1) goodsSaveCacheService.getItemsDiscountInCategory(categoryId, page, perPage, null, filter, sortType.toProperty()).getOnErrorCached(
                        goodsOfflineService.getItemsDiscountInCategory(categoryId, page, perPage, null, filter, sortType.toProperty())
                ) else null,
                if (page != 1) goodsService.getItemsDiscountInCategory(categoryId, page, perPage, null, filter, sortType.toProperty()) else null
        ).mapOutputData()

    }

    fun getListDiscounts(
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Only page and perPage vary here. Page 1 goes through the offline and save-cache
        // services, and later pages go through goodsService.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getDiscountItems(page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getDiscountItems(page, perPage).getOnErrorCached(
                        goodsOfflineService.getDiscountItems(page, perPage)
                ) else null,
                if (page != 1) goodsService.getDiscountItems(page, perPage) else null
        ).mapOutputData()
    }

    fun getListHistory(
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // History pages follow the same split. A reset on page 1 drops only the offline first
        // argument.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getHistory(page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getHistory(page, perPage).getOnErrorCached(
                        goodsOfflineService.getHistory(page, perPage)
                ) else null,
                if (page != 1) goodsService.getHistory(page, perPage) else null
        ).mapOutputData()
    }

    fun getListPopular(
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Popular items use the same three-source construction with page and perPage only.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getPopular(page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getPopular(page, perPage).getOnErrorCached(
                        goodsOfflineService.getPopular(page, perPage)
                ) else null,
                if (page != 1) goodsService.getPopular(page, perPage) else null
        ).mapOutputData()
    }

    /**
     * No cache sources are built here, so every page, including page 1, calls goodsService
     * directly.
     */
    fun getListByQueue(
            queue: String,
            page: Int,
            perPage: Int,
            categoryId: Int? = null,
            isDiscounted: Boolean = false
    ): Observable<APIListHolder> {
        // Branch table: discounted with category calls getItemsDiscountInCategory, and discounted
        // without category calls getDiscountItems. Not discounted with category calls
        // getItemsInCategory, and neither calls search with type "item". For example,
        // categoryId=null and isDiscounted=false ends in search("item", queue, page, perPage).
        return (if (isDiscounted) {
            if (categoryId != null) goodsService.getItemsDiscountInCategory(categoryId, page, perPage, queue) else goodsService.getDiscountItems(page, perPage, queue)
        } else {
            if (categoryId != null) {
                goodsService.getItemsInCategory(categoryId, page, perPage, queue)
            } else {
                goodsService.search("item", queue, page, perPage)
            }
        }).mapOutputData()
    }

    fun getListByBarcode(
            queue: String,
            page: Int,
            perPage: Int
    ): Observable<APIListHolder> {
        // Uses the same search call as getListByQueue, with "barcode" as the type argument instead
        // of "item".
        return goodsService.search("barcode", queue, page, perPage).mapOutputData()
    }

    fun getListByBarcodeF(
            type: String,
            fparam: String?,
            queue: String
    ): Observable<APIListHolder> {
        // Prefixes are checked in order, and substring drops the prefix itself. "f[scanngo]=" is
        // 11 characters, so "f[scanngo]=abc" yields "abc". "f[order]=" is 9 characters, so
        // "f[order]=42" yields "42" and goes to searchFOrder. A null fparam, or one with neither
        // prefix, reaches searchFScanNGo with null.
        return if (fparam != null && fparam.startsWith("f[scanngo]="))
            goodsService.searchFScanNGo(type, fparam.substring(11, fparam.length), queue).mapOutputData()
        else if (fparam != null && fparam.startsWith("f[order]="))
            goodsService.searchFOrder(type, fparam.substring(9, fparam.length), queue).mapOutputData()
        else goodsService.searchFScanNGo(type, null, queue).mapOutputData()
    }

    fun getListCollectionByBanner(
            bannerId: Long,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // bannerId, page and perPage go to every source, with the usual split between page 1 and
        // later pages.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getCollectionByBanner(bannerId, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getCollectionByBanner(bannerId, page, perPage).getOnErrorCached(
                        goodsOfflineService.getCollectionByBanner(bannerId, page, perPage)
                ) else null,
                if (page != 1) goodsService.getCollectionByBanner(bannerId, page, perPage) else null
        ).mapOutputData()
    }

    fun getListByCategoryAndProduct(
            categoryId: Int,
            productId: Int,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Both categoryId and productId are forwarded to each source in the same order.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getItemsByCategoryAndProduct(categoryId, productId, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getItemsByCategoryAndProduct(categoryId, productId, page, perPage).getOnErrorCached(
                        goodsOfflineService.getItemsByCategoryAndProduct(categoryId, productId, page, perPage)
                ) else null,
                if (page != 1) goodsService.getItemsByCategoryAndProduct(categoryId, productId, page, perPage) else null
        ).mapOutputData()
    }

    fun getListProductCluster(
            itemId: Long,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Cluster lists are keyed by the Long itemId and split by page like the other lists.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getProductCluster(itemId, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getProductCluster(itemId, page, perPage).getOnErrorCached(
                        goodsOfflineService.getProductCluster(itemId, page, perPage)
                ) else null,
                if (page != 1) goodsService.getProductCluster(itemId, page, perPage) else null
        ).mapOutputData()
    }

    fun getListManufacturer(
            manufacturer: String,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // The manufacturer string is passed unchanged to each of the three sources.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getManufacturer(manufacturer, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getManufacturer(manufacturer, page, perPage).getOnErrorCached(
                        goodsOfflineService.getManufacturer(manufacturer, page, perPage)
                ) else null,
                if (page != 1) goodsService.getManufacturer(manufacturer, page, perPage) else null
        ).mapOutputData()
    }

    fun getGoodsById(
            itemId: Int,
            isReset: Boolean,
            storeId: Int? = null
    ): Observable<APIItemExtended> {
        // This is a two-source variant with no page check. Unless isReset is set, the cached
        // details come first, and the live detailsService request falls back to
        // detailsServiceCached through getOnErrorCached. storeId may be null and is passed through
        // as is.
        return cacheSafe(
                if (!isReset) detailsServiceCached.getInfo(itemId, storeId) else null,
                detailsService.getInfo(itemId, storeId).getOnErrorCached(
                        detailsServiceCached.getInfo(itemId, storeId)
                )
        ).mapOutputData()
    }

    fun getGoodsAttrs(
            itemId: Int,
            isReset: Boolean
    ): Observable<APIMappingHolder> {
        // Same two-source shape as getGoodsById, calling getAttrs without a storeId.
        return cacheSafe(
                if (!isReset) detailsServiceCached.getAttrs(itemId) else null,
                detailsService.getAttrs(itemId).getOnErrorCached(
                        detailsServiceCached.getAttrs(itemId)
                )
        ).mapOutputData()
    }

    fun getGoodsAttrsV2(
            itemId: Int,
            isReset: Boolean
    ): Observable<APIMappingHolder> {
        // Same shape again, but it calls getGoodsDetails on both services while still producing an
        // APIMappingHolder.
        return cacheSafe(
                if (!isReset) detailsServiceCached.getGoodsDetails(itemId) else null,
                detailsService.getGoodsDetails(itemId).getOnErrorCached(
                        detailsServiceCached.getGoodsDetails(itemId)
                )
        ).mapOutputData()
    }

    fun getFiltersForCategory(categoryId: Int, isReset: Boolean, forDiscounts: Boolean = false): Observable<APIBaseProductsList> {
        // forDiscounts chooses between the getItems and getDiscountItems overloads taking only
        // categoryId. Either way, two sources go to cacheSafe: offline unless resetting, then
        // save-cache with offline fallback. No page argument exists here.
        return if (!forDiscounts) cacheSafe(
                if (!isReset) goodsOfflineService.getItems(categoryId) else null,
                goodsSaveCacheService.getItems(categoryId).getOnErrorCached(
                        goodsOfflineService.getItems(categoryId)
                )).mapOutputData() else cacheSafe(
                if (!isReset) goodsOfflineService.getDiscountItems(categoryId) else null,
                goodsSaveCacheService.getDiscountItems(categoryId).getOnErrorCached(
                        goodsOfflineService.getDiscountItems(categoryId)
                )).mapOutputData()

    }

    fun getListFavorites(): Observable<APIListHolder> {
        // Favorites are fetched from goodsService only, with no cached sources.
        return goodsService.getFavorites().mapOutputData()
    }

    fun updateFaveTo(itemId: Int, isFavorite: Boolean): Observable<Any> {
        // true calls addToFavorites and false calls delFromFavorites. Both results are unwrapped
        // into Observable<Any>.
        return if (isFavorite)
            goodsService.addToFavorites(itemId).mapOutputData()
        else
            goodsService.delFromFavorites(itemId).mapOutputData()
    }

    fun getListHealthIndicator(
            code: String,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Same page/isReset split as the goods lists, but it uses the three health services
        // instead of the goods services.
        return cacheSafe(
                if (page == 1 && !isReset) healthOfflineService.getHealthIndicator(code, page, perPage) else null,
                if (page == 1) healthSaveCacheService.getHealthIndicator(code, page, perPage).getOnErrorCached(
                        healthOfflineService.getHealthIndicator(code, page, perPage)
                ) else null,
                if (page != 1) healthService.getHealthIndicator(code, page, perPage) else null
        ).mapOutputData()
    }

    fun getSearchHistory(
            isReset: Boolean
    ): Observable<APISearchStat> {
        // Two-source form with no parameters besides isReset: offline history unless resetting,
        // then save-cache with offline fallback.
        return cacheSafe(
                if (!isReset) goodsOfflineService.getSearchHistory() else null,
                goodsSaveCacheService.getSearchHistory().getOnErrorCached(
                        goodsOfflineService.getSearchHistory()
                )
        ).mapOutputData()
    }

    fun getComments(itemId: Int, page: Int, perPage: Int, isReset: Boolean): Observable<APICommentsListHolder> {
        // Comments for itemId are paged with the standard three-source split, producing an
        // APICommentsListHolder.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getComments(itemId, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getComments(itemId, page, perPage).getOnErrorCached(
                        goodsOfflineService.getComments(itemId, page, perPage)
                ) else null,
                if (page != 1) goodsService.getComments(itemId, page, perPage) else null
        ).mapOutputData()
    }

    fun getCollections(isReset: Boolean): Observable<APICollectionsListHolder> {
        // Collections use the two-source form, since there is no page to branch on.
        return cacheSafe(
                if (!isReset) goodsOfflineService.getCollections() else null,
                goodsSaveCacheService.getCollections().getOnErrorCached(
                        goodsOfflineService.getCollections()
                )
        ).mapOutputData()
    }

    fun getCollectionByCode(
            code: String,
            page: Int,
            perPage: Int,
            isReset: Boolean
    ): Observable<APIListHolder> {
        // Collection items by code follow the three-source split, so later pages always come from
        // goodsService.
        return cacheSafe(
                if (page == 1 && !isReset) goodsOfflineService.getCollectionByCode(code, page, perPage) else null,
                if (page == 1) goodsSaveCacheService.getCollectionByCode(code, page, perPage).getOnErrorCached(
                        goodsOfflineService.getCollectionByCode(code, page, perPage)
                ) else null,
                if (page != 1) goodsService.getCollectionByCode(code, page, perPage) else null
        ).mapOutputData()
    }
}
