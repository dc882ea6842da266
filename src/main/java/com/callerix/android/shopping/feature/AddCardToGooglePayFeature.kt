/*
 * Builds a Google Pay loyalty pass request from a card and the current user's profile, sends it to
 * the Wallet objects client, and reads back the result the activity receives. doWork runs
 * prepareData and then requestAddLoyaltyCard, which keeps the created task in a field and hands it
 * to AutoResolveHelper to show the Wallet UI. The host activity must forward its onActivityResult
 * to this class's onActivityResult. That method uses the stored task only for logging, and picks
 * one of the optional callbacks from the result code.
 */
package com.callerix.android.shopping.feature

import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolvableVoidResult
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.CreateWalletObjectsRequest
import com.google.android.gms.wallet.LoyaltyWalletObject
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.android.gms.wallet.wobs.TextModuleData
import com.google.android.gms.wallet.wobs.UriData
import com.google.android.gms.wallet.wobs.WalletObjectMessage
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.toXXXX_XXXX
import com.callerix.android.shopping.models.personalcards.LoyaltyCard
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.logError
import com.callerix.android.shopping.ui.UIRequestCode

/**
 * Pair with the activity's onActivityResult. The request code passed to resolveTask (RC_GPAY) is the
 * one onActivityResult accepts.
 */
class AddCardToGooglePayFeature(private val activity: Activity,
                                private val profileRepository: ProfileRepository) {

    /**
     * Null until requestAddLoyaltyCard runs, and replaced on each call, so onActivityResult logs
     * the state of the most recent request only.
     */
    private var task: Task<AutoResolvableVoidResult>? = null

    /**
     * The bonus balance uses the default locale, so 12.5f becomes "12.50", or "12,50" under a
     * locale with a decimal comma. profileRepository.currentUser is read twice: once for the
     * greeting and once for the account fields.
     */
    @Suppress("DEPRECATION")
    fun prepareData(bonuses: Float, card: LoyaltyCard): CreateWalletObjectsRequest {

        val loyaltyPoints = com.google.android.gms.wallet.wobs.LoyaltyPoints.newBuilder()
                .setLabel("бонусы")
                .setBalance(com.google.android.gms.wallet.wobs.LoyaltyPointsBalance.newBuilder()
                        .setString(String.format("%.2f", bonuses))
                        .build())
                .build()

        val referenceName = activity.getString(R.string.app_name)

        // The constructor argument is only an initial capacity, so the lists built here still hold
        // more than one entry.
        val textModules = ArrayList<TextModuleData>(1)
        textModules.add(TextModuleData(
                "Карта бонусной программы Partner",
                "Карта бонусной программы Partner - описание"
        ))

        val linksModuleDataUris = ArrayList<UriData>(1)
        // The first link is labelled with the app name from resources. The second has a fixed
        // label.
        linksModuleDataUris.add(UriData("http://shop.example/", referenceName))
        linksModuleDataUris.add(UriData("http://partner.example", "Partner"))

        val linksModuleData = ArrayList<UriData>(1)
        linksModuleData.add(UriData("https://shop.example/static/images/favicons/android-chrome-192x192.png", "Логотип"))

        val infoModuleData = ArrayList<WalletObjectMessage>()
        val firstName = profileRepository.currentUser.firstName
        infoModuleData.add(WalletObjectMessage.newBuilder()
                .setHeader("Приветствуем Вас, $firstName!")
                .setBody("Спасибо что добавили карту бонусной программе в Google Pay!")
                .build())

        val user = profileRepository.currentUser

        // The object id is the class id followed by the card number, so each card number gives its
        // own pass. The barcode holds the raw number, while the alternate text shows it
        // reformatted by toXXXX_XXXX.
        val loyaltyObject = LoyaltyWalletObject.newBuilder()

                // Google Pay Pass設定
                .setClassId("YOUR_ISSUER_ID.pass.com.example.shop")
                .setId("YOUR_ISSUER_ID.pass.com.example.shop.${card.number}")
                .setState(1)

                .setAccountId(user.idUser.toString())
                .setAccountName(user.fullname)
                .setIssuerName("Пример Маркет")
                .setProgramName("Карта лояльности")

                .setBarcodeType("code128")
                .setBarcodeValue(card.number)
                .setBarcodeAlternateText(card.number.toXXXX_XXXX())

                .setLoyaltyPoints(loyaltyPoints)
                .addMessages(infoModuleData)
                .addTextModulesData(textModules)
                .addLinksModuleDataUris(linksModuleDataUris)

                .build()

        return CreateWalletObjectsRequest.newBuilder()
                .setLoyaltyWalletObject(loyaltyObject)
                .build()

    }

    /**
     * Uses the production Wallet environment with the light theme. The task is stored before
     * resolveTask, so the non-null assertion below holds.
     */
    fun requestAddLoyaltyCard(request: CreateWalletObjectsRequest) {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setTheme(WalletConstants.THEME_LIGHT)
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()

        val walletObjectsClient = Wallet.getWalletObjectsClient(activity, walletOptions)

        task = walletObjectsClient.createWalletObjects(request)

        // RC_GPAY must equal the request code checked in onActivityResult, or the result is ignored
        // there and it returns false.
        AutoResolveHelper.resolveTask(task!!, activity, UIRequestCode.RC_GPAY)
    }

    fun doWork(bonuses: Float, card: LoyaltyCard) {

        val request = prepareData(bonuses, card)
        requestAddLoyaltyCard(request)

    }

    /**
     * @return true if the request is ours and a callback handled it.
     */
    fun onActivityResult(requestCode: Int,
                         resultCode: Int,
                         data: Intent?,
                         cancel: (() -> Unit)? = null,
                         error: ((Int) -> Boolean?)? = null,
                         success: (() -> Unit)? = null
    ): Boolean {
        // Runs before the request-code check, so every result forwarded from the activity logs the
        // task state, even results for other requests.
        logDebug("GPAY_G", "TASK: ${task?.isComplete} ${task?.exception}")

        this.task?.exception?.let { e ->
            logError("GPAY_G", "TASK", e)
        }

        // Request code passed to resolveTask in requestAddLoyaltyCard.
        if (requestCode != UIRequestCode.RC_GPAY) return false

        // For OK and CANCELED the method returns true only when a callback was passed, because
        // invoking a Unit lambda gives a non-null value. With no callback it returns false.
        when (resultCode) {
            Activity.RESULT_OK -> {
                logError("GPAY_G", "RESULT_OK")
                return success?.invoke() != null
            }
            Activity.RESULT_CANCELED -> {
                logError("GPAY_G", "RESULT_CANCELED")
                return cancel?.invoke() != null
            }
            else -> {
                // The value is -1 when data is null or the extra is missing. Either case still
                // goes to the error callback.
                val errorCode: Int = data?.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1) ?: -1
                logError("GPAY_G",
                        "ERROR with code: $errorCode, status: ${AutoResolveHelper.getStatusFromIntent(data)}")

                // A callback that returns null, or no callback at all, gives false.
                return error?.invoke(errorCode) ?: false
            }
        }
    }
}
