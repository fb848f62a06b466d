/*
 * Sells and restores one subscription through the Play Billing client, and keeps the screen's
 * buttons in step with a stored premium status. onCreate builds the client and connects to it.
 * Once connected, it loads the product details, puts the price on the purchase button and then
 * picks a layout from the stored status. Purchases reported by the client and by a restore query
 * both go to handlePurchaseResult. That method saves the token and either shows the subscribed
 * layout or passes an unacknowledged purchase to verifyReceipt and PurchaseVerifier. checkPayment
 * asks SubscriptionStateChecker about hold, pause and expiry, and sets the status and layout from
 * the answers.
 */
package com.taltadex.calendar.setting.pay

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.dialog.AppLog
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.LocaleUtils
import app.dialog.PurchaseStatus
import app.dialog.ReceiptChecker
import app.dialog.SubscriptionStateChecker

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import com.taltadex.calendar.R

import app.event.ThemeChangedEvent
import org.greenrobot.eventbus.EventBus

import base.BaseActivity

class PaymentActivity : BaseActivity() {

    internal val logTag = "PaymentActivityInAppBilling"
    private val productId = "com.taltadex.calendar.pay.250"
    internal lateinit var billingClient: BillingClient
    /**
     * Filled only by queryProductDetails and keyed by product id. launchBillingFlow,
     * updatePurchaseButton and the expired layout read productId with !!, so they need a
     * successful details query first.
     */
    private val productDetailsMap = mutableMapOf<String, ProductDetails>()
    private val pendingDetailsMap = mutableMapOf<String, ProductDetails>()
    private val productIds = listOf(productId)
    /**
     * Passed to setListener in onCreate, so purchase updates from launched billing flows arrive at
     * onQueryPurchasesResult.
     */
    private val queryListener = PurchasesUpdatedListener { billingResult, purchases -> onQueryPurchasesResult(billingResult, purchases) }
    /**
     * Used only as the callback of queryPurchasesAsync in onRestoreClick.
     */
    private val purchaseListener = PurchasesResponseListener { billingResult, purchases -> onPurchasesUpdatedResult(billingResult, purchases) }
    private lateinit var paymentButton: AppCompatButton

    /**
     * Signalled only when the details query returned OK with at least one product.
     */
    interface ProductCallback {
        fun onLoaded()
    }

    /**
     * verifyReceipt sends true only for a valid receipt and false only on a checker error. An
     * invalid receipt sends nothing.
     */
    interface PurchaseCallback {
        fun onResult(isVerified: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        setupBackButton()
        findViewById<ConstraintLayout>(R.id.containerLayout)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.background_gray))

        val imageView = findViewById<ImageView>(R.id.premiumDetailTextImageView)
        // Korean gets its own image and other non-Japanese locales get the default one. For
        // Japanese nothing is set here, so the image from the layout stays.
        when {
            LocaleChecks.isKorean() -> imageView.setImageResource(R.drawable.notice_premium_detail_kr)
            !LocaleChecks.isJapanese() -> imageView.setImageResource(R.drawable.notice_premium_detail)
        }

        // The library needs enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this)
            .setListener(queryListener)
            .enablePendingPurchases().build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Product details are queried only after a successful connection. Any other
                // response code, or a disconnect, leads to nothing further here.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(object : ProductCallback {
                        override fun onLoaded() {
                            // The status check runs only inside the details callback, so it is
                            // skipped whenever details never load.
                            checkPremiumStatus()
                        }
                    })
                }
            }

            override fun onBillingServiceDisconnected() {}
        })

        paymentButton = findViewById(R.id.paymentButton)
        paymentButton.setOnClickListener { onPurchaseClick(it) }
        findViewById<AppCompatButton>(R.id.subscribeButton).setOnClickListener { onRestoreClick(it) }
        findViewById<AppCompatButton>(R.id.subscriptionSettingButton).setOnClickListener { onManageClick(it) }
    }

    /**
     * Only a stored active premium triggers a state check, so a subscriber is checked again each
     * time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        if (PurchaseStatus.isPremiumActive()) {
            checkPayment()
        }
    }

    // 定期購入の管理ボタンのみを表示
    private fun showInitialUi() {
        // The hold and pause callbacks in checkPayment also land here, so they share status 3 and
        // this layout.
        PurchaseStatus.setPremiumStatus(3)
        findViewById<Button>(R.id.subscriptionSettingButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.paymentButton).visibility = View.GONE
        findViewById<Button>(R.id.subscribeButton).visibility = View.GONE
        findViewById<TextView>(R.id.cancellationTextView).visibility = View.GONE
    }

    /**
     * Only statuses 3 and 5 change the layout; any other status keeps the layout as inflated. The
     * view work is posted with runOnUiThread because this runs from a billing callback.
     */
    private fun checkPremiumStatus() {
        if (PurchaseStatus.isPremiumStatusThree()) {
            runOnUiThread { showInitialUi() }
        } else if (PurchaseStatus.isPremiumStatusFive()) {
            runOnUiThread { showSubscribedUi() }
        }
    }

    // 購入処理を開始
    private fun onPurchaseClick(view: View) {
        launchBillingFlow(this)
    }

    // 購入履歴を照会して復元
    private fun onRestoreClick(view: View) {
        // Queries subscriptions only. The result returns through purchaseListener into
        // handlePurchaseResult.
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchaseListener)
    }

    // サブスクリプション管理画面へ遷移
    private fun onManageClick(view: View) {
        val manageIntent = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=${productId}&package=${packageName}"))
        // The intent starts only when some app can handle it; otherwise the click does nothing.
        if (manageIntent.resolveActivity(packageManager) != null) {
            startActivity(manageIntent)
        }
    }

    // 定期購入の状態を確認
    private fun checkPayment() {
        // Nothing is checked without a saved token. Tokens are saved by handlePurchaseResult and
        // PurchaseVerifier.
        val token = PurchaseStatus.getPurchaseToken()
        if (TextUtils.isEmpty(token)) return

        // Each callback acts only on true, so a false answer leaves status and layout unchanged.
        // Hold and pause drop to status 3 with the management-only layout. Expiry drops to status
        // 2 and shows the purchase and restore buttons again.
        SubscriptionStateChecker("s80388adfasll.s38lfd0as3jwl", packageName, productId, token!!,
            object : SubscriptionStateChecker.StateCallback {
                override fun onHold(isHold: Boolean) {
                    if (isHold) {
                        PurchaseStatus.setPremiumStatus(3)
                        PurchaseStatus.recordHoldTime()
                        runOnUiThread { showHoldUi() }
                    }
                }

                override fun onPaused(isPaused: Boolean) {
                    if (isPaused) {
                        PurchaseStatus.setPremiumStatus(3)
                        PurchaseStatus.recordPauseTime()
                        runOnUiThread { showPausedUi() }
                    }
                }

                override fun onExpired(isExpired: Boolean) {
                    if (isExpired) {
                        PurchaseStatus.setPremiumStatus(2)
                        PurchaseStatus.recordExpiredTime()
                        runOnUiThread { showExpiredUi() }
                    }
                }

                override fun onError(message: String) {
                    AppLog.logWithTag("error", message)
                }

                // 保留状態のUIを表示
                private fun showHoldUi() {
                    showInitialUi()
                }

                // 一時停止状態のUIを表示
                private fun showPausedUi() {
                    showInitialUi()
                }

                // 期限切れ状態のUIを表示
                private fun showExpiredUi() {
                    val button = findViewById<Button>(R.id.paymentButton)
                    // Needs the details map filled. The price comes from the first pricing phase
                    // of the first offer, the same lookup updatePurchaseButton uses.
                    val pd = productDetailsMap[productId]!!
                    val price = pd.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                    button.text = getString(R.string.product_description, price)
                    button.visibility = View.VISIBLE
                    button.isEnabled = true

                    findViewById<Button>(R.id.subscriptionSettingButton).visibility = View.GONE
                    findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.cancellationTextView).visibility = View.VISIBLE
                }
            }
        ).checkState()
    }

    // 購入処理
    fun launchBillingFlow(activity: Activity) {
        // Needs loaded details. The first subscription offer's token selects the offer being
        // bought. The outcome is not returned here; it is delivered later to queryListener.
        val pd = productDetailsMap[productId]!!
        val td = productDetailsMap[productId]!!.subscriptionOfferDetails!![0]?.offerToken!!
        val params = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd)
                .setOfferToken(td).build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(params).build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    // 購入ボタンの価格表示を更新
    private fun updatePurchaseButton() {
        val pd = productDetailsMap[productId]!!
        val price = pd.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
        paymentButton.text = getString(R.string.product_description, price)
    }

    // 購入済み状態のUIを表示
    internal fun showSubscribedUi() {
        // Status 5 is the value checkPremiumStatus maps back to this layout. The purchase button
        // stays visible but is disabled with a different label, and the other three controls are
        // hidden.
        PurchaseStatus.setPremiumStatus(5)
        findViewById<Button>(R.id.paymentButton).apply {
            text = getString(R.string.product_description_notactive)
            isEnabled = false
        }
        findViewById<Button>(R.id.subscribeButton).visibility = View.GONE
        findViewById<TextView>(R.id.cancellationTextView).visibility = View.GONE
        findViewById<Button>(R.id.subscriptionSettingButton).visibility = View.GONE
    }

    private fun setupBackButton() {
        // Inside apply, findViewById is the header view's own, so the back button and title are
        // looked up only within the header. getString still comes from the activity.
        findViewById<LinearLayout>(R.id.headerLayout).apply {
            findViewById<Button>(R.id.backButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.backButton).setOnClickListener { onBackClick(it) }
            findViewById<TextView>(R.id.headerTitleText).text = getString(R.string.general_return)
            // The default typeface is forced only when LocaleUtils reports it is not enabled.
            // Otherwise the layout's typeface stays.
            if (!LocaleUtils.isCustomFontEnabled()) {
                findViewById<TextView>(R.id.headerTitleText).typeface = Typeface.DEFAULT
            }
        }
    }

    // 戻るボタンが押された時
    private fun onBackClick(view: View) {
        finish()
    }

    private fun queryProductDetails(callback: ProductCallback) {
        val productDetailsParamsList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productDetailsParamsList)
            .build()

        // Only an OK result with a non-empty list stores details, updates the button and calls
        // back. OK with an empty list does nothing at all, so onLoaded is not called.
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (productDetailsList.isNotEmpty()) {
                    productDetailsList.forEach {
                        // Keyed by each returned product id, so a repeated query overwrites
                        // entries instead of adding duplicates.
                        productDetailsMap[it.productId] = it
                    }
                    AppLog.logWithTag(logTag, "queryProductDetailsAsync result=${productDetailsMap[productId]}")

                    runOnUiThread { updatePurchaseButton() }
                    // Called right after the button update is posted, so checkPremiumStatus can
                    // run before the price text is set.
                    callback.onLoaded()
                }
            } else {
                AppLog.logWithTag(logTag, "sku nothing")
                AppLog.logError(billingResult.debugMessage)
            }
        }
    }

    /**
     * Both listeners funnel into handlePurchaseResult; only the log label differs.
     */
    private fun onQueryPurchasesResult(billingResult: BillingResult, purchaseList: List<Purchase>?) {
        AppLog.logWithTag(logTag, "billingResult1 responseCode : ${billingResult.responseCode}")
        handlePurchaseResult(billingResult, purchaseList)
    }

    private fun onPurchasesUpdatedResult(billingResult: BillingResult, purchaseList: List<Purchase>) {
        AppLog.logWithTag(logTag, "billingResult2 responseCode : ${billingResult.responseCode}")
        handlePurchaseResult(billingResult, purchaseList)
    }

    // 購入プロセスの結果を分類
    fun handlePurchaseResult(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only the first purchase is examined. OK with a purchased and acknowledged first item
        // saves the token, shows the subscribed layout and returns. OK with a pending first item
        // shows the toast and then reaches checkPayment. USER_CANCELED returns without checking.
        when {
            // 購入成功時
            billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null -> {
                when (purchases.size >= 1
                        && purchases[0].purchaseState == Purchase.PurchaseState.PURCHASED) {
                    true -> {
                        val purchase = purchases[0]
                        // Must come before verifyReceipt, which reads the token back from
                        // PurchaseStatus rather than from the purchase.
                        PurchaseStatus.setPurchaseToken(purchase.purchaseToken)
                        when {
                            // 未承認の場合
                            !purchase.isAcknowledged -> {
                                // Returning here skips checkPayment. Only a valid receipt leads
                                // PurchaseVerifier to acknowledge the purchase and show the
                                // subscribed layout.
                                verifyReceipt(PurchaseVerifier(purchase, this))
                                return
                            }

                            else -> {
                                PurchaseStatus.setPurchaseToken(purchase.purchaseToken)
                                runOnUiThread { onPurchaseRestored() }
                                AppLog.logWithTag("checkPayment", "restore success done")
                                return
                            }
                        }
                    }

                    else -> {
                        // Reached for an empty list or a first purchase not in PURCHASED state,
                        // such as a pending one.
                        runOnUiThread { showToast() }
                    }
                }
            }
            // 購入リストがnullの場合
            billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    && purchases == null -> {
                AppLog.logWithTag("checkPayment", "else if 1")
            }
            // ユーザーがキャンセルした場合
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                AppLog.logWithTag("checkPayment", "else if 2")
                AppLog.logWithTag(logTag, "USER_CANCELED")
                return
            }
            // その他の全てのエラー
            else -> {
                AppLog.logWithTag("checkPayment", "else 2")
                AppLog.logWithTag(logTag, "error=${billingResult.debugMessage}")
            }
        }
        // Reached after the toast, after a null list and after errors other than cancel.
        // checkPayment returns at once when no token is saved.
        checkPayment()
    }

    private fun verifyReceipt(callback: PurchaseCallback) {
        val token = PurchaseStatus.getPurchaseToken()
        // With no saved token the callback is never called.
        if (TextUtils.isEmpty(token)) return

        ReceiptChecker("s80388adfasll.s38lfd0as3jwl", packageName, productId, token!!,
            object : ReceiptChecker.ReceiptCallback {
                override fun onResult(isValid: Boolean) {
                    // An invalid receipt calls nothing back, so the purchase stays unacknowledged
                    // and the layout does not change.
                    if (isValid) callback.onResult(true)
                }

                override fun onError(message: String) {
                    AppLog.logWithTag("error", message)
                    callback.onResult(false)
                }
            }
        ).checkReceipt()
    }

    // リストア時のUI描画
    private fun onPurchaseRestored() {
        showSubscribedUi()
        // Posts ThemeChangedEvent on the default EventBus, the same event PurchaseVerifier posts
        // after acknowledging.
        EventBus.getDefault().post(ThemeChangedEvent())
    }

    private fun showToast() {
        val toast = Toast.makeText(this, getString(R.string.message_errorpurchase), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
