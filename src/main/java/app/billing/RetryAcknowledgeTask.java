/*
 * Reruns verification with the verify flag of the PurchaseVerifier that created it.
 */
package app.billing;

class RetryAcknowledgeTask implements Runnable {
  final PurchaseVerifier verifier;

  RetryAcknowledgeTask(PurchaseVerifier verifier) {
    this.verifier = verifier;
  }

  public void run() {
    this.verifier.manager.verifyPurchases(this.verifier.verify);
  }
}
