/*
 * Handles the result of the purchase query started by PurchaseManager.verifyPurchases. It picks
 * the first purchase whose products contain the manager's topic and stores it, or null, as the
 * manager's pendingPurchase. It then hands that purchase to the billing connection with the
 * manager's purchaseCallback, offers a retry through RetryAcknowledgeTask, or reports that no
 * payment was found.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

class PurchaseVerifier implements PurchaseQueryListener {
  final PurchaseManager manager;
  /**
   * When true, the acknowledged and payload checks are skipped; RetryAcknowledgeTask carries the
   * same value into retries.
   */
  final boolean verify;

  PurchaseVerifier(PurchaseManager manager, boolean verify) {
    this.manager = manager;
    this.verify = verify;
  }

  public void onQueryError(String error) {
    this.manager.showMessageDialog(error, "Processing Purchase", true, true);
  }

  public void onPurchasesQueried(List sku) {
    Purchase purchase = null;

    for (Purchase p : (List<Purchase>)sku){
      if(p.getProducts().contains(this.manager.skus.get(0))){
        purchase = p;
        break;
      }
    }

    // This is stored before branching so that the server reply handled by ownedListener can read
    // this purchase's payload.
    manager.pendingPurchase = purchase;

    if (purchase != null) {

      String s = purchase.getDeveloperPayload();

      // Unless verify is set, isAcknowledged() must be true and the payload longer than 5 characters. For example,
      // "K1/a" has 4 characters and gets the retry prompt.
      if (verify || (purchase.isAcknowledged() && s != null && s.length() > 5)) {
        manager.connection.handlePurchase(purchase, manager.purchaseCallback);
      } else {
        manager.showButtonMessage("It appears payment acknowledgement is still pending. Please retry.", "Processing Purchase", true, true, new RetryAcknowledgeTask(this));
      }
    }
    else {
      manager.showMessageDialog("No payment has been made", "Processing Purchase", true, true);
    }
  }

  public void onFailure(){}
  public void onCancelled(){}
}
