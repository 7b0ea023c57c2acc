package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's link to Google Play billing for one activity: it connects the BillingClient, queries the
 * owned in-app purchases, runs the purchase flow and checks that a purchase is complete.
 */
public class BillingConnection implements PurchasesUpdatedListener {
    private final BillingClient client;
    private PurchaseQueryListener flowListener;

    public BillingConnection(Activity activity) {
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /** Runs task once the client is connected; a failed connection goes to the listener. */
    private void connect(final Runnable task, final PurchaseQueryListener listener) {
        if (client.isReady()) {
            task.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    listener.onQueryError(result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void queryPurchases(final PurchaseQueryListener listener) {
        final QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        connect(() -> client.queryPurchasesAsync(params, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onPurchasesQueried(purchases);
            } else {
                listener.onQueryError(result.getDebugMessage());
            }
        }), listener);
    }

    /** The account tag goes to the store as the obfuscated account id of the purchase. */
    public void launchPurchaseFlow(final Activity activity, List ids, final String accountTag, final PurchaseQueryListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (Object id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) id).setProductType(BillingClient.ProductType.INAPP).build());
        }
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        connect(() -> client.queryProductDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                listener.onQueryError(result.getDebugMessage());
                return;
            }
            List<BillingFlowParams.ProductDetailsParams> items = new ArrayList<>();
            for (ProductDetails productDetails : details) {
                items.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            }
            // The flow's outcome arrives later in onPurchasesUpdated, for this listener.
            flowListener = listener;
            BillingResult launched = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(items).setObfuscatedAccountId(accountTag).build());
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                flowListener = null;
                listener.onFailure();
            }
        }), listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        PurchaseQueryListener listener = flowListener;
        flowListener = null;
        if (listener == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesQueried(purchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onCancelled();
        } else {
            listener.onFailure();
        }
    }

    /** Only a completed (not pending) purchase is verified; its token goes to the callback. */
    public void handlePurchase(Purchase purchase, PurchaseCallback callback) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            callback.onPurchaseVerified(purchase.getPurchaseToken());
        } else {
            callback.onPurchaseFailed("purchaseState", "Your payment is still pending. Please retry when it is complete.");
        }
    }

    public void endConnection() {
        client.endConnection();
    }
}
