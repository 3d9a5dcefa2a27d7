/*
 * Wraps a Google Play BillingClient for one in-app product so other code can ask whether it was
 * bought, show its price and start a purchase. startConnection must run first: it builds the
 * client, starts connecting, and restores a purchase cached in SecureStorage. When setup succeeds,
 * SKU details fill skuDetailsMap and skuPrices, and owned purchases are queried. Both that query
 * and onPurchasesUpdated pass through processPurchases, which rebuilds the shared purchases set,
 * caches and acknowledges verified purchases, and posts the set to purchasesLiveData.
 * launchBillingFlow needs details from the earlier query and records them so the purchase callback
 * can log the outcome.
 */
package com.app.player.manager

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog as Logger
import com.app.common.env.AdConstants
import lib.core.common.ui.kit.utils.ToastUtils as ToastHelper
import app.feature.common.service.provider.AdEventFactory as EventTracker
import app.sdk.core.ads.manager.control.util.Storage as SecureStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BillingManager : BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Assigned only in startConnection; being lateinit, any use before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Set true only when setup reports BILLING_UNAVAILABLE; nothing here sets it back to false.
     */
    var isBillingUnavailable : Boolean = false
        private set
    /**
     * Always posted the same purchases set object, so an observer holds a reference that later
     * clear and add calls change in place.
     */
    val purchasesLiveData: MutableLiveData<MutableSet<Purchase>> =
        MutableLiveData<MutableSet<Purchase>>()
    /**
     * Holds only verified PURCHASED purchases; emptied and refilled by processPurchases and
     * loadSavedPurchase, and processPurchases may run on a Dispatchers.IO thread.
     */
    private val purchases: HashSet<Purchase> = HashSet<Purchase>()
    private val skuDetailsMap: HashMap<String, SkuDetails> = HashMap<String, SkuDetails>()

    /**
     * Set by launchBillingFlow and read by onPurchasesUpdated to tag the outcome event; it is
     * never cleared, so later updates reuse the last chosen details.
     */
    private var currentSkuDetails: SkuDetails? = null
    
    /**
     * Seeded with a fallback price so getDefaultPrice has a value before SKU details arrive;
     * SkuDetailsListener overwrites entries with the store's price strings.
     */
    private val skuPrices: HashMap<String, String> = HashMap<String, String>().apply {
        put("", "$0.99")
    }

    @JvmStatic
    fun hasPurchasedSku(): Boolean {
        // Flattens the SKU lists of all held purchases and checks for the product key, so the
        // answer reflects only the purchases set as it is right now.
        return (purchases.flatMap { p -> p.skus }.contains(""))
    }

    // The "is premium" question of the other screens (PremiumManager): free until no-ads is bought.
    fun get() = this

    /**
     * The ctx argument is not used; the answer depends only on the in-memory purchases set.
     */
    fun isFree(ctx: Context?) = !hasPurchasedSku()

    fun getDefaultPrice(): String {
        // The non-null assertion holds because the entry is seeded at construction and the
        // listener only ever overwrites entries.
        return skuPrices[""]!!
    }

    fun startConnection() {
        // The builder requires enablePendingPurchases; pending purchases that then arrive are only
        // logged by processPurchases.
        billingClient = BillingClient.newBuilder(AdConstants.context).setListener(this)
            .enablePendingPurchases().build()
        connectBillingService()
        // Runs right after the asynchronous connect starts, so a cached purchase can count as
        // bought before the store answers; a later processPurchases replaces it.
        loadSavedPurchase()
    }

    fun queryPurchasesAsync() {
        GlobalScope.launch(Dispatchers.IO) {
            // queryPurchases is a blocking call, hence the IO dispatcher; a null result makes
            // processPurchases post an empty set.
            val response = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            processPurchases(response?.purchasesList)
        }
    }

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
        params.setType(BillingClient.SkuType.INAPP)

        val skuList: MutableList<String> = ArrayList()
        skuList.add("")
        params.setSkusList(skuList)

        val qp = params.build()

        // Results arrive in SkuDetailsListener, which fills the maps that launchBillingFlow and
        // getDefaultPrice read.
        billingClient.querySkuDetailsAsync(qp, SkuDetailsListener)
    }

    private fun loadSavedPurchase() {
        // Restores a cached purchase only when its stored signature verifies; a missing or empty
        // JSON leaves the set untouched.
        val originalJson: String? = SecureStorage.getString("_originalJson")
        if (!originalJson.isNullOrEmpty()) {
            val signature: String? = SecureStorage.getString("_signature")
            val savedPurchase = Purchase(originalJson, signature)
            if (isValidPurchase(savedPurchase)) {
                purchases.clear()
                purchases.add(savedPurchase)
                purchasesLiveData.postValue(purchases)
            }
        }
    }

    private object SkuDetailsListener : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
                billingResult: BillingResult?,
                skuDetailsList: MutableList<SkuDetails>?
        ) {
            // A non-OK code or a null list leaves both maps unchanged, so the price keeps its
            // seeded fallback.
            if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK &&
                            skuDetailsList != null
            ) {
                for (skuDetails in skuDetailsList) {
                    skuDetailsMap[skuDetails.sku] = skuDetails
                    skuPrices[skuDetails.sku] = skuDetails.price
                }

                Logger.i("BillingManager", "skuPrice: $skuPrices")
            }
        }
    }

    private fun connectBillingService() {
        Logger.d("BillingManager", "connectToPlayBillingService: isReady = ${billingClient.isReady}")
        // Skips startConnection when already connected, so repeated calls from launchBillingFlow
        // do not reconnect.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    private fun savePurchase(purchase: Purchase) {
        // Each stored key is prefixed with the purchase's first SKU, giving one JSON entry and one
        // signature entry per product.
        SecureStorage.putString(purchase.skus[0] + "_originalJson", purchase.originalJson)
        SecureStorage.putString(purchase.skus[0] + "_signature", purchase.signature)
    }

    private fun isValidPurchase(purchase: Purchase): Boolean {
        // Validity rests entirely on SignatureVerifier checking the JSON against its signature.
        return (SignatureVerifier.verify(
                purchase.originalJson,
                purchase.signature
        ))
    }

    override fun onBillingSetupFinished(billingResult: BillingResult?) {
        when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Both queries need a connected client, so they start only from the OK branch.
                querySkuDetails()
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Logger.d("BillingManager", "unavailable ${billingResult?.debugMessage}")
                isBillingUnavailable = true
            }
            else -> {
                Logger.d("BillingManager", billingResult?.debugMessage)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        if (!billingClient.isReady) {
            // Exceptions from startConnection are caught so this callback does not throw.
            try {
                billingClient.startConnection(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPurchasesUpdated(
            billingResult: BillingResult?,
            purchaseList: MutableList<Purchase>?
    ) {
        if (billingResult == null) {
            Logger.w("BillingManager", "onPurchasesUpdated: null BillingResult")
            return
        }

        val responseCode = billingResult.responseCode

        // Only ERROR shows a toast; other non-OK codes fall through silently to processPurchases
        // with whatever list came back.
        if (responseCode == BillingClient.BillingResponseCode.ERROR) {
            ToastHelper.show(AdConstants.context, "Purchase failed")
        }

        // A null list clears the purchases set and posts it empty, so earlier purchases drop out
        // until the next query or restore.
        processPurchases(purchaseList)
        
        // Log detailed event based on outcome
        val sd = currentSkuDetails
        if (sd != null) {
            // A null or empty list is logged as a failure; the success event carries the first
            // purchase's order id.
            if (purchaseList.isNullOrEmpty()) {
                EventTracker.get().logEvent("noads_action", "act", "fail", "object", sd.sku, "price", sd.price)
            } else {
                EventTracker.get().logEvent("noads_action", "act", "suc", "object", sd.sku, "price", sd.price, "orderid", purchaseList[0].orderId)
            }
        }
    }

    private fun processPurchases(purchaseList: List<Purchase>?) {
        Logger.i("BillingManager", "processPurchases: ${purchaseList?.size} purchase(s)")
        // Clearing first makes the set mirror only this list; for example, one PURCHASED and one
        // PENDING purchase leave a single entry.
        purchases.clear()
        if (purchaseList != null) {
            for (purchase in purchaseList) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (isValidPurchase(purchase)) {
                        purchases.add(purchase)
                        savePurchase(purchase)
                        // Play refunds purchases left unacknowledged, so each verified purchase
                        // not yet acknowledged is sent on here.
                        if (!purchase.isAcknowledged) {
                            acknowledgePurchase(purchase)
                        }
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    Logger.d(
                        "BillingManager",
                        "Received a pending purchase of SKU: ${purchase.skus}"
                    )
                }
            }
        }

        // postValue rather than setValue because this can run on the IO thread from
        // queryPurchasesAsync.
        purchasesLiveData.postValue(purchases)
    }

    private val AcknowledgeListener: AcknowledgePurchaseResponseListener =
            object : AcknowledgePurchaseResponseListener {
                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                    Logger.i(
                        "BillingManager",
                        "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}"
                    )
                }
            }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params: AcknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params, AcknowledgeListener)
    }

    fun launchBillingFlow(activity: Activity, sku: String) {
        Logger.i("BillingManager", "launchBillingFlow: sku: $sku")
        // Details exist only after a successful querySkuDetails; without them no flow starts and a
        // reconnect is attempted instead, which on success queries them again.
        val skuDetails = skuDetailsMap[sku]
        if (skuDetails != null) {
            // Log click event
            EventTracker.get().logEvent("noads_action", "act", "click", "object", sku, "price", skuDetails.price)
            currentSkuDetails = skuDetails
            val billingParams =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()

            // A client that is not ready is only logged; launchBillingFlow is still called.
            if (!billingClient.isReady) {
                Logger.w("BillingManager", "launchBillingFlow: BillingClient is not ready")
            }
            billingClient.launchBillingFlow(activity, billingParams)
        } else {
            Logger.w(
                "BillingManager",
                "launchBillingFlow: Could not find SkuDetails to make purchase."
            )

            connectBillingService()
        }
    }
}
