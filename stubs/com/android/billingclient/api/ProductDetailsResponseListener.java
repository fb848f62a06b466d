/*
 * Stand-in for Play Billing's ProductDetailsResponseListener: receives product details results.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetailsList);
}
