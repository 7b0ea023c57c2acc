package app.billing;

/**
 * Receives the outcome of BillingConnection.handlePurchase: the purchase token of a completed
 * purchase, or the reason it cannot be used yet.
 */
public interface PurchaseCallback {
    void onPurchaseVerified(String purchaseToken);

    void onPurchaseFailed(String fieldToShow, String text);
}
