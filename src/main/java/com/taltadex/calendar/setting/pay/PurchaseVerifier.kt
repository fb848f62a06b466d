/*
 * Acknowledges a subscription purchase once verifyReceipt reports a valid receipt.
 * handlePurchaseResult creates it with the purchase and the activity. onResult sends the
 * acknowledgement through the activity's billing client. On an OK response it saves the token
 * again, switches the activity to the subscribed layout and posts ThemeChangedEvent. Any other
 * response is only logged.
 */
package com.taltadex.calendar.setting.pay

import app.billing.PurchaseInfo
import app.dialog.AppLog
import app.dialog.PurchaseStatus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import app.event.ThemeChangedEvent
import org.greenrobot.eventbus.EventBus

class PurchaseVerifier(
    private val purchase: Purchase,
    private val activity: PaymentActivity
) : PaymentActivity.PurchaseCallback {

    override fun onResult(isValid: Boolean) {
        // A false result, from a checker error, stops here and leaves the purchase unacknowledged.
        if (!isValid) return

        val params = PurchaseInfo.newBuilder()
            .setPurchaseToken(purchase.purchaseToken).build()
        // Reuses the activity's client, which onCreate must already have built and connected.
        val billingClient: BillingClient = activity.billingClient
        billingClient.acknowledgePurchase(params) { billingResult ->
            onAcknowledgeResult(purchase, activity, billingResult)
        }
    }

    private fun onAcknowledgeResult(
        purchase: Purchase,
        activity: PaymentActivity,
        billingResult: BillingResult
    ) {
        val (tag, message) =
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                PurchaseStatus.setPurchaseToken(purchase.purchaseToken)
                // The layout change and event run on the UI thread through the activity, after the
                // token is stored.
                activity.runOnUiThread { onPurchaseAcknowledged(activity) }
                "checkPayment" to "purchase success done"
            } else {
                activity.logTag to "継続課金承認失敗"
            }
        AppLog.logWithTag(tag, message)
    }

    private fun onPurchaseAcknowledged(activity: PaymentActivity) {
        activity.showSubscribedUi()
        EventBus.getDefault().post(ThemeChangedEvent())
    }
}
