/*
 * Sets up ScanNGoBase for scan-and-go goods, using request parameter "f[scanngo]=1" and the cache
 * file "scanngo_goods.json".
 */
package com.callerix.android.shopping.managers

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.models.api.APIItemExtended

class ScanNGoManager(
  context: Context,
  frequentGoodsManager: FrequentGoodsManager,
  goodsInteractor: GoodsInteractor,
  gson: Gson
) : ScanNGoBase(context, frequentGoodsManager, goodsInteractor, gson) {

  override val clearCountdownEnabled = true

  override val requestParam = "f[scanngo]=1"

  override val fileName = "scanngo_goods.json"

  /**
   * Items received from the server need no extra handling here.
   */
  override fun onItemReceivedFromServer(item: APIItemExtended) {
  }

  /**
   * This init runs after this class's overriding properties are set, so load() sees fileName and
   * requestParam as already initialized.
   */
  init {
    load()
  }

}
