/*
 * Tracks the device position: a last-known fix (availability flag, latitude, longitude, fix time)
 * is loaded from SharedPreferences at construction, then replaced and saved again whenever the
 * fused location provider returns a fix. Each new fix is pushed to the registered listeners. Fresh
 * reads first pass a location-settings check and, if it succeeds, request a single update whose
 * result goes through LOC_CALLBACK into setLocation. readLastLocation sends the cached value, then
 * asks for the provider's last known fix. Failures reach listeners as a resolvable settings
 * exception, or as a text error when nothing is cached. The Rx methods block the subscribing
 * thread while they wait for a fix or a settings result.
 */
package com.callerix.android.shopping.managers

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentSender
import android.content.SharedPreferences
import android.app.Activity
import android.location.Location
import android.os.Looper
import androidx.core.content.edit
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.logError
import io.reactivex.Observable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Класс для получения местоположения пользователя
 * */
class VioletLocationManager(val context: Context) {

    /**
     * Registered listeners, notified in insertion order. Adding the same listener twice makes it
     * be called twice, and the plain list has no locking.
     */
    private val list: MutableList<LocationListener> = mutableListOf()

    private val PREFS_NAME = "AppLocation"
    private val KEY_AVAILABLE = "key.loc.av"
    private val KEY_LAT = "key.loc.lat"
    private val KEY_LON = "key.loc.lng"
    private val KEY_TS = "key.loc.ts"

    private var fusedLocationClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * Set by the init block from preferences. In memory they stay Double until the next
     * construction, while storage keeps Float.
     */
    private var available: Boolean
    private var latitude: Double
    private var longitude: Double
    private var requestedAt: Long
    // флаг нужен чтобы понять, что первое местоположение уже отправлено слушателям
    var firstLocationReceived = false

    init {
        with(prefs()) {
            available = getBoolean(KEY_AVAILABLE, false)
            // Coordinates are stored as Float, so a reloaded value keeps about seven significant
            // digits. With nothing stored, both read 0.0 and available is false, so callers check
            // isAvailable first.
            latitude = getFloat(KEY_LAT, 0f).toDouble()
            longitude = getFloat(KEY_LON, 0f).toDouble()
            requestedAt = getLong(KEY_TS, 0L)
        }
    }

    // колбек запроса местоположения, сохраняет полученные координаты
    private val LOC_CALLBACK = object : LocationCallback() {
        override fun onLocationResult(p0: LocationResult?) {
            logDebug("onLocationResult::::LOC_CALLBACK $p0")

            // Only the newest location in the result is kept; setLocation saves it and notifies
            // listeners with it.
            p0?.lastLocation?.let {
                setLocation(it.latitude, it.longitude, it.time)
            }
        }

        override fun onLocationAvailability(p0: LocationAvailability?) {
            logDebug("onLocationAvailability::::LOC_CALLBACK ${p0?.isLocationAvailable}")
        }
    }

    /**
     * Определение местоположения с балансом точности и энергопотребления.
     * */
    fun readCurrentLocationSafePower() {
        if (!isPermissionsGranted()) return
        // isFirst is captured now, before the settings check. The read runs only if the check
        // succeeds; otherwise locationSettings reports the failure.
        locationSettings { readCurrentLocationImpl(!firstLocationReceived, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) }
    }

    /**
     * Точное определение местоположения.
     * */
    fun readCurrentLocationHighAccuracy() {
        if (!isPermissionsGranted()) return
        locationSettings { readCurrentLocationImpl(!firstLocationReceived, LocationRequest.PRIORITY_HIGH_ACCURACY) }
    }

    /**
     * чтение старого местоположения
     * */
    fun readLastLocation(onlyLast: Boolean = false) {
        if (!isPermissionsGranted()) return
        readLastLocationImpl(onlyLast)
    }

    @SuppressLint("MissingPermission")
    private fun readCurrentLocationImpl(isFirst: Boolean = false, priority: Int = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
        val request = instanceRequest(priority)

        // Updates are delivered on the calling thread's looper. The success listener fires when
        // the request is registered, not when a fix arrives, so callFirstCurrentListeners may
        // report the cached position.
        fusedLocationClient.requestLocationUpdates(request, LOC_CALLBACK, Looper.myLooper())
            .addOnFailureListener { this@VioletLocationManager.logError("readCurrentLocationImpl::::addOnFailureListener", it); callListeners(true) }
            .addOnSuccessListener { if (isFirst) callFirstCurrentListeners() }
    }

    @SuppressLint("MissingPermission")
    private fun readLastLocationImpl(onlyLast: Boolean) {
        // The cached position is sent at once; if the provider then returns a fix, setLocation
        // sends a second success.
        if (isAvailable()) callListeners()

        fusedLocationClient.lastLocation
            .addOnFailureListener { e ->
                if (!onlyLast) {
                    // Falling back to a fresh read repeats the permission and settings checks.
                    readCurrentLocationSafePower()
                    this@VioletLocationManager.logError("readLastLocationImpl::::addOnFailureListener", e)
                } else {
                    callListeners(true)
                }
            }
            .addOnCompleteListener { task ->
                if (task.isCanceled) return@addOnCompleteListener

                // бывает что с сервисами очень плохо а локация может быть нулл
                try {
                    task.result?.let {
                        setLocation(it.latitude, it.longitude, it.time)
                    } ?: run {
                        if (!onlyLast) readCurrentLocationSafePower()

                        // Runs only when no last location came back. The message reaches
                        // listeners only when no location was ever stored.
                        if (!available) callListeners(true, LazyString.wrap("The last location is unavailable"))
                    }
                } catch (ex: Throwable) {
                    this@VioletLocationManager.logError("unknown error on android < 19", ex)
                }
            }
    }

    /**
     * Создание запроса
     * */
    fun instanceRequest(priority: Int = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY): LocationRequest {
        // At most one update, and the request expires 5000 ms after it is made, so a slow fix may
        // never arrive.
        return LocationRequest()
            .setExpirationDuration(5000)
            .setNumUpdates(1)
            .setInterval(5000)
            .setFastestInterval(2000)
            .setPriority(priority)
    }

    /**
     * Создание запроса с высокой точностью
     * */
    fun instanceRequestHighAccuracy(): LocationRequest {
        // Same settings as instanceRequest(LocationRequest.PRIORITY_HIGH_ACCURACY).
        return LocationRequest()
            .setExpirationDuration(5000)
            .setNumUpdates(1)
            .setInterval(5000)
            .setFastestInterval(2000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    /**
     * если Resolution ошибка вернет ResolvableApiException, передаем ее слушателям
     * */
    private fun locationSettings(call: () -> Unit) {
        logDebug("Location client: $fusedLocationClient")

        // The check always uses the balanced-power request, whatever priority the caller asks for
        // afterwards.
        val taskLocation = LocationServices.getSettingsClient(context)
            .checkLocationSettings(
                LocationSettingsRequest.Builder()
                    .addLocationRequest(instanceRequest())
                    .setAlwaysShow(true)
                    .build()
            )

        taskLocation
            .addOnFailureListener {
                (it as? ResolvableApiException)?.let {
                    // A resolvable failure goes to onLocationError(Any) so the UI can pass it to
                    // startResolutionForResult. Any other failure yields the cached position if
                    // there is one, else the generic text error.
                    callListenersWithError(it)
                } ?: callListeners(true)

                logError("locationSettings::::addOnFailureListener $it", it)
            }
            .addOnSuccessListener {
                call()
            }
    }

    private fun callFirstCurrentListeners() {
        // Fires at most once until firstLocationReceived is reset from outside, and only when a
        // position is cached.
        if (available && !firstLocationReceived) {
            list.forEach { l -> l.onLocationFirstSuccess(latitude, longitude) }
            firstLocationReceived = true
        }
    }

    private fun callListeners(sendCantRead: Boolean = false, errMsg: LazyString? = null) {
        // A cached position always wins; sendCantRead matters only when nothing is available.
        // Without errMsg, the generic message is used.
        if (available) {
            list.forEach { l -> l.onLocationSuccess(latitude, longitude) }
        } else if (sendCantRead) {
            list.forEach { l -> l.onLocationError(errMsg ?: LazyString.wrap("Can't read location")) }
        }
    }

    private fun callListenersWithError(ex: ResolvableApiException) {
        list.forEach { l -> l.onLocationError(ex) }
    }

    // ---------- RxJava ---------------
    /**
     * Запрос геопозиции
     * */
    @SuppressLint("RxLeakedSubscription")
    @Suppress("MissingPermission")
    fun locationRx(priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY, request: LocationRequest = instanceRequest(priority)): Observable<Location> {
        // The body runs on subscription and blocks that thread for up to 10 s on the latch.
        return Observable.just(Unit).map {
            val locations = mutableListOf<Location>()
            var exception: Throwable? = null
            val l = CountDownLatch(1)

            fusedLocationClient.requestLocationUpdates(
                request,
                object : LocationCallback() {
                    override fun onLocationResult(p0: LocationResult?) {
                        // Forwarding to LOC_CALLBACK also updates the cache and notifies the
                        // listeners.
                        LOC_CALLBACK.onLocationResult(p0)

                        p0?.lastLocation?.run {
                            locations.add(this)
                        }
                        l.countDown()
                    }

                    @SuppressLint("MissingPermission")
                    override fun onLocationAvailability(p0: LocationAvailability?) {
                        LOC_CALLBACK.onLocationAvailability(p0)

                        if (p0 != null && !p0.isLocationAvailable) {
                            // This exception ends the wait early and is thrown only if no location
                            // was collected.
                            exception = VioletAvailabilityException(p0)
                            l.countDown()
                        }
                    }
                },
                Looper.myLooper() ?: Looper.getMainLooper()
            )
                .addOnFailureListener { l.countDown() }
                .addOnCanceledListener { l.countDown() }

            // The await result is ignored. After a timeout, failure or cancel, the list is empty,
            // so the stored exception or a generic IllegalStateException is thrown.
            l.await(10, TimeUnit.SECONDS)

            locations.firstOrNull() ?: throw (exception ?: IllegalStateException("Геоположение недоступно"))
        }
    }

    /**
     * Запрос настроек геопозиции
     * */
    @SuppressLint("RxLeakedSubscription")
    @Suppress("MissingPermission")
    fun locationSettingsRx(request: LocationRequest): Observable<LocationSettingsResponse> {
        return Observable.just(request).map {
            val client = LocationServices.getSettingsClient(context)
            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(request)
                .setAlwaysShow(true)

            try {
                // Tasks.await blocks and throws if called on the main thread, so this must be
                // subscribed off it.
                com.google.android.gms.tasks.Tasks.await(client.checkLocationSettings(builder.build()))
            } catch (e: Throwable) {
                // ExecutionException is unwrapped so subscribers see the task's own failure, for
                // example a ResolvableApiException.
                throw ((e as? ExecutionException)?.cause ?: e)
            }
        }
    }

    // ---------- util ---------------
    fun addLocationListener(listener: LocationListener) {
        list.add(listener)
    }

    fun removeLocationListener(locationListener: LocationListener) {
        list.remove(locationListener)
    }

    fun isPermissionsGranted(): Boolean = AppPermission.LOCATION.checkPermissionGranted(context)

    /**
     * Arguments that are not a ResolvableApiException are ignored without any error.
     */
    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(ex: Any, activity: Activity, requestCode: Int) {
        (ex as? ResolvableApiException)?.startResolutionForResult(activity, requestCode)
    }

    fun isAvailable(): Boolean = available

    fun getLastLat(): Double = latitude

    fun getLastLon(): Double = longitude

    /**
     * Time of the stored fix as reported by the provider, in milliseconds; 0 when none was stored.
     */
    fun getLocationTs(): Long = requestedAt
    // --------------

    fun prefs(): SharedPreferences {
        // Opened on each call; init and setLocation both go through here.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun setLocation(lat: Double, lon: Double, requestedAt: Long, refreshListener: Boolean = true) {
        latitude = lat
        longitude = lon
        this.requestedAt = requestedAt
        available = true

        // The androidx edit helper applies the changes asynchronously by default.
        prefs().edit {
            putBoolean(KEY_AVAILABLE, available)
            putFloat(KEY_LAT, latitude.toFloat())
            putFloat(KEY_LON, longitude.toFloat())
            putLong(KEY_TS, requestedAt)
        }

        // Every caller in this class keeps the default true.
        if (refreshListener) callListeners()
    }

    /**
     * onLocationError(Any) receives the ResolvableApiException from the settings check, while the
     * LazyString overload gets a readable message. onLocationFirstSuccess is sent at most once per
     * first-fix cycle.
     */
    interface LocationListener {
        fun onLocationError(msg: LazyString)

        fun onLocationError(ex: Any)

        fun onLocationFirstSuccess(lat: Double, lon: Double)
        fun onLocationSuccess(lat: Double, lon: Double)
    }
}
