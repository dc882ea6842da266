/*
 * Holds an in-memory product catalog snapshot, loaded at construction from a JSON file in
 * app-private storage or, failing that, from the bundled asset at the same relative path. When a
 * different version arrives, doRequest fetches a fresh snapshot, writes it to disk before the
 * subscriber sees it, replaces the held copy and broadcasts CATALOG_SNAPSHOT_UPDATED. Lookups by
 * id scan the held lists in order and return null while no snapshot is loaded.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.SnapshotInteractor
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.models.api.APIProduct
import com.callerix.android.shopping.models.api.APIProductCategory
import com.callerix.android.shopping.models.api.APIProductSnapshotHolder
import com.callerix.android.shopping.utils.logDebug

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class CatalogSnapshot(
    private val context: Context,
    private val interactor: SnapshotInteractor,
    private val gson: Gson
){
    /**
     * Stays null until loadLocal or doRequest produces a snapshot, and every getter below returns
     * null in that case.
     */
    private var snapshot: APIProductSnapshotHolder? = null

    private val fileName = "catalog_snapshot.json"
    private val fileDirName = "catalogsnapshot"

    init {
        loadLocal()
    }

    fun loadLocal() {
        val fromDisk = loadFromDisk()
        // The disk copy wins over the asset; if both fail, the previously held snapshot is kept,
        // which is null on first construction.
        if (fromDisk == null) {
            loadFromAssets()?.let {
                snapshot = it
            }
        } else snapshot = fromDisk
    }

    fun loadFromAssets(): APIProductSnapshotHolder? {
        return try {
            context.assets.open("$fileDirName/$fileName").use { inputStream ->
                InputStreamReader(inputStream).use { reader ->
                    gson.fromJson(reader, APIProductSnapshotHolder::class.java)
                }
            }
        }
        catch (e: Exception) {
            // A missing asset or malformed JSON is only printed and yields null, so the caller
            // keeps its current state.
            e.printStackTrace()
            null
        }
    }

    fun loadFromDisk(): APIProductSnapshotHolder? {
        return try {
            val file = File(context.filesDir, "$fileDirName/$fileName")
            // This return leaves the function with null, so a first run without a saved file is
            // not treated as an error.
            if (!file.exists()) return null
            FileInputStream(file).use { inputStream ->
                InputStreamReader(inputStream).use { reader ->
                    gson.fromJson(reader, APIProductSnapshotHolder::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun saveToDisk(snapshot: APIProductSnapshotHolder){
        try {
            val dir = File(context.filesDir, "$fileDirName")
            // mkdir creates only this one level; if it fails, FileOutputStream throws and the
            // catch below only prints it.
            if (!dir.exists()) dir.mkdir()
            val file = File(context.filesDir, "$fileDirName/$fileName")
            FileOutputStream(file).use { stream ->
                OutputStreamWriter(stream).use { writer ->
                    writer.write(gson.toJson(snapshot))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onNewVersionReceived(newVersion: Double){
        // A null snapshot gives a null version, which never equals a Double, so a request is
        // always made when nothing is loaded; for example, held 3.0 and received 3.1 triggers a
        // request, while 3.0 does not.
        if (snapshot?.version != newVersion) doRequest()
    }

    fun doRequest(){
        // doOnNext runs before the success callback, so the file is written first; a write failure
        // is swallowed inside saveToDisk and does not block the in-memory update.
        interactor.getSnapshot()
            .doOnNext { saveToDisk(it) }
            .subscribeSafe(
                success = {
                    logDebug("CatalogSnapshot::callbackSnapshot> onSuccess ${it.categories.size}")
                    snapshot = it
                    context.sendBroadcast(Intent(CATALOG_SNAPSHOT_UPDATED))
                }
            )
    }

    fun getProductName(productId: Int): String? =
        snapshot?.products?.firstOrNull { it.id == productId }?.name

    fun getCategory(categoryId: Int): APIProductCategory? =
        snapshot?.categories?.firstOrNull { it.id == categoryId }

    fun getProduct(productId: Int): APIProduct? =
        snapshot?.products?.firstOrNull { it.id == productId }

    fun getAllProducts(): List<APIProduct>? = snapshot?.products

    fun getVersion(): Double? = snapshot?.version

    /**
     * Mutates the held object in place and persists it, so any later real version differs from
     * -1.0 and forces a download while products stay readable meanwhile.
     */
    fun clearPrivateStorages(){
        snapshot?.let {
            it.version = -1.0
            saveToDisk(it)
        }
    }

    companion object {
        const val CATALOG_SNAPSHOT_UPDATED = "catalog_snapshot_updated"
    }
}
