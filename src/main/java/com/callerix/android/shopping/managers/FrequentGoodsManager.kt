/*
 * Caches a list of frequently bought goods in a JSON file in app storage and looks items up in it
 * by scanned barcode or by item id. The constructor loads the file synchronously. refresh replaces
 * the in-memory list with the one fetched from ScanNGoInterractor and writes it back with save.
 * Until a load or fetch succeeds, every lookup finds nothing. Stored barcodes ending in '*' act as
 * prefixes, and weighted items take their weight from the scanned code through
 * extractBarcodeWeight.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import com.google.gson.Gson
import com.callerix.android.shopping.interractors.ScanNGoInterractor
import com.callerix.android.shopping.interractors.base.async
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.models.api.APIFrequentList
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.toAPIItemExtended
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class FrequentGoodsManager(
    private val context: Context,
    private val interractor: ScanNGoInterractor,
    private val gson: Gson
) {
    private val fileName = "frequent_goods.json"
    var list: APIFrequentList? = null

    init {
        load()
    }
    
    fun load() {
        try {
            val f = File(context.filesDir, fileName)
            // With no file yet, the list keeps its current value; a read or parse failure is only
            // printed and also leaves it unchanged.
            if (!f.exists()) {
                return
            }
            list = FileInputStream(f).use { file ->
                InputStreamReader(file).use { reader ->
                    gson.fromJson(reader, APIFrequentList::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    fun findItem(barcode: String): APIItemExtended? {
        val l = list ?: return null
        val items = l.item_list ?: return null
        // A stored barcode ending with '*' matches any scanned barcode with that prefix
        val item = items
            .firstOrNull { it ->
                if (it.barcode.lastOrNull() == '*') {
                    val barcodeWithoutStar = it.barcode.removeSuffix("*")
                    barcode.startsWith(barcodeWithoutStar)
                } else it.barcode == barcode
            }
            ?: return null
        // A weighted item counts as found only if a weight can be read from the scanned code;
        // otherwise the lookup returns null rather than an item without weight.
        if (item.is_weight) {
            val weight = barcode.extractBarcodeWeight() ?: return null
            return item.toAPIItemExtended(weight)
        }
        return item.toAPIItemExtended(null)
    }
    
    fun isWeight(itemId: Int): Boolean {
        return list?.item_list?.any { it.id == itemId && it.is_weight } ?: false
    }

    fun findItem(itemId: Int, barcodeLast4: String): Pair<String, APIItemExtended>? {
        val items = list?.item_list ?: return null
        for (item in items) {
            // Entries with blank barcodes or null ids are skipped, and star patterns never match
            // here, so only a full barcode ending in barcodeLast4 counts; a failed conversion
            // moves on to the next entry.
            if (item.barcode.isBlank() || (item.id ?: continue) != itemId) {
                continue
            }
            if (!item.barcode.endsWith("*") && item.barcode.endsWith(barcodeLast4)) {
                val convertedItem = item.toAPIItemExtended(null) ?: continue
                return Pair(item.barcode, convertedItem)
            }
        }
        return null
    }

    fun getBarcode(itemId: Int): String? {
        return list?.item_list?.firstOrNull { it.id == itemId && it.barcode.isNotBlank() }?.barcode
    }

    fun isHaveBarcode(itemId: Int): Boolean {
        return list?.item_list?.any { it.id == itemId && it.barcode.isNotBlank() } ?: false
    }

    fun save() {
        try {
            FileOutputStream(File(context.filesDir, fileName)).use { file ->
                OutputStreamWriter(file).use { writer ->
                    writer.write(gson.toJson(list))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            
        }
    }
    
    fun refresh() {
        val obs = interractor.fetchFrequentItems().async()
        // Each emitted list replaces the cached one and is written to the file at once, so a later
        // construction loads it.
        obs.subscribeSafe {
            list = it
            save()
        }
    }
}

/**
 * Weighted-goods barcodes start with "23"; the four digits before the check digit
 * hold the weight in grams.
 */
fun String.extractBarcodeWeight(): Float? {
    // Only codes of at least 13 characters that start with "23" qualify, and the four characters
    // before the last are read: "2300000012345" gives 1234 and so 1.234, while non-digits give
    // null.
    if (length >= 13 && startsWith("23")) {
        val item = substring(length - 5, length - 1).toIntOrNull()
        if (item != null) {
            return item / 1000f
        }
    }
    return null
}
