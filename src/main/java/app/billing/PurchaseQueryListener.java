package app.billing;

import java.util.List;

/**
 * Receives the outcome of a purchase query or of the purchase flow from BillingConnection.
 */
public interface PurchaseQueryListener {
    void onPurchasesQueried(List purchases);

    void onQueryError(String error);

    void onFailure();

    void onCancelled();
}
