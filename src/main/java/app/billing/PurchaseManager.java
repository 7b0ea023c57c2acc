/*
 * Runs the in-app purchase of the app's topic product through a billing connection, server calls
 * and one shared bottom-sheet dialog. restorePurchases queries existing purchases. A matching
 * unacknowledged purchase goes to the server for acknowledgement, and an acknowledged one goes
 * straight to verification. With no match, the server is asked to start billing, and success there
 * launches the store flow, whose result is acknowledged. When handlePurchase reports a verified
 * purchase through purchaseCallback, checkPurchase asks the server, and ownedListener turns the
 * payload or the stored "ak" value into an activation key. pendingPurchase, responseData and the
 * dialog are shared across these callbacks, and every show method posts its UI work to the
 * main-thread handler.
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.activation.Activation;
import app.core.AppConfig;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import app.ui2.ViewFactory;

import com.android.billingclient.api.Purchase;
import com.iafsawii.qualera.R;
import com.zenvotro.nicev.RoundButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {

    //region Declarations

    private BottomSheetDialog dialog = null;
    /**
     * Opened in the constructor; release ends it and sets it to null.
     */
    BillingConnection connection;
    /**
     * Holds a single entry, the app topic; index 0 is the product that purchase lookups match
     * against and that checkPurchase sends.
     */
    List skus;
    /**
     * PurchaseVerifier passes this to handlePurchase; success leads to the server ownership check,
     * failure to a prompt that reruns checked verification.
     */
    PurchaseCallback purchaseCallback;
    /**
     * Bound to the main looper, so every dialog change below runs on the UI thread after its
     * posted delay.
     */
    private Handler handler;
    private Activity activity;
    private PurchaseQueryListener queryListener;
    private ResponseCallback launchListener, acknowledgeListener, ownedListener;
    /**
     * Written by acknowledgePurchase and by PurchaseVerifier, which can set it to null; read by
     * the acknowledgement retry and by ownedListener for the payload.
     */
    Purchase pendingPurchase = null;
    /**
     * Starts empty and is replaced by the "data" entry of a successful acknowledgement;
     * ownedListener reads "ak" from it only when the payload is empty.
     */
    private LinkedTreeMap responseData = new LinkedTreeMap();

    //endregion

    //region Constructor

    public PurchaseManager(Activity activity){

        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        connection = new BillingConnection(activity);
        dialog = new BottomSheetDialog(activity);
        skus = new ArrayList();
        // Only this one product id is tracked, so every lookup below uses skus.get(0).
        skus.add(AppConfig.getAppTopic());

        purchaseCallback = new PurchaseCallback() {
            @Override
            public void onPurchaseVerified(String productId) {
                // The verified product id is sent to the server, whose reply goes to
                // ownedListener.
                checkPurchase(productId);
            }

            @Override
            public void onPurchaseFailed(String fieldToShow, String text) {
                // The OK button reruns verification with isFirstLaunch false, so the isAcknowledged() and payload
                // checks apply again.
                showButtonMessage(text, "Processing Purchase", true,true, new Runnable() {
                    @Override
                    public void run() {
                        verifyPurchases(false);
                    }
                });
            }
        };

        queryListener = new PurchaseQueryListener() {
            @Override
            public void onPurchasesQueried(List sku) {

                // An empty result from the purchase flow closes the dialog without acknowledging
                // anything.
                if(sku.size() == 0) {
                    dismissDialog();
                    return;
                }

                // Only the first returned purchase is acknowledged, and no product match is done
                // here, unlike the query in restorePurchases.
                Purchase purchase = (Purchase)sku.get(0);
                acknowledgePurchase(purchase);
            }

            // Query errors and failures both show the info sheet after a 250 ms delay.
            public void onQueryError(String error) {
                showError(true);
            }

            public void onFailure(){
                showError(true);
            }

            public void onCancelled(){
                dismissDialog();
            }
        };

        launchListener = new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {

                if(!response.isSuccess()){
                    // A failed billing start shows a plain message with no retry button, so the
                    // user has to start again.
                    showMessageDialog(response.getMessage(),  "Launching Billing",true, true);
                    return;
                }

                launchBillingFlow();
            }
        };

        acknowledgeListener = new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {

                if(!response.isSuccess()) {
                    // The retry acknowledges pendingPurchase, which is the purchase given to the
                    // most recent acknowledgePurchase call.
                    showButtonMessage(response.getMessage(),  "Acknowledging Payment", true, true, new Runnable() {
                        @Override
                        public void run() {
                            acknowledgePurchase(pendingPurchase);
                        }
                    });

                    return;
                }

                //successful response...
                responseData = (LinkedTreeMap) response.getData("data");
                // With isFirstLaunch true, the just-acknowledged purchase passes PurchaseVerifier
                // even if the store has not yet marked it acknowledged.
                verifyPurchases(true);
            }
        };

        ownedListener = new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {

                if(!response.isSuccess()) {
                    // A failed ownership check offers a retry that runs verification with the
                    // acknowledged and payload checks.
                    showButtonMessage(response.getMessage(), "Processing Purchase", true, true, new Runnable() {
                        @Override
                        public void run() {
                            verifyPurchases(false);
                        }
                    });

                    return;
                }

                // This relies on PurchaseVerifier having set pendingPurchase before checkPurchase
                // ran. The key is the text of the developer payload before the first "/", e.g. "K1/app/2" gives
                // "K1".
                String s = pendingPurchase.getDeveloperPayload();
                String key = "";

                // Only the first segment of the split is kept; a payload with no "/" is used whole
                // as the key.
                if(s != null && s.length() > 0){
                    String[] purchase = s.split("/");
                    key = purchase[0];
                }
                else if (responseData.size() > 0){
                    key = responseData.get("ak").toString();
                }

                if(key.length() == 0){
                    // With no key from either source, a non-cancellable alert appears whose only
                    // button ends the process with System.exit(0).
                    dismissDialog();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Processing Purchase");
                    builder.setMessage("A error occurred while processing your purchase. Please restart the app.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            System.exit(0);
                        }
                    });
                    builder.show();
                    return;
                }

                Activation activation = new Activation(key);
                activation.activate();
                // The progress sheet is closed before the activation result is shown to the user.
                dismissDialog();
                activation.showResult(activity);

            }
        };

    }

    //endregion

    //region Restore Purchases

    public void restorePurchases(){

        // The sheet is cancellable here because the onFailure and onCancelled handlers below do
        // nothing and never close it.
        showProgress(true, false);

        connection.queryPurchases(new PurchaseQueryListener() {
            @Override
            public void onPurchasesQueried(List sku) {
                Purchase purchase = null;

                // Only the first purchase whose products contain the app topic counts.
                for (Purchase p : (List<Purchase>)sku){
                    if(p.getProducts().contains(skus.get(0))){
                        purchase = p;
                        break;
                    }
                }

                if(purchase != null){
                    // When it is already acknowledged the server acknowledgement is skipped and verification runs
                    // directly.
                    if(purchase.isAcknowledged()){
                        verifyPurchases(false);
                    }else{
                        acknowledgePurchase(purchase);
                    }
                }
                else {
                    // No purchase of the topic exists, so the server is asked to start billing; on
                    // success launchListener opens the store flow.
                    new ApiClient().googleStartBilling(launchListener);
                }

            }

            public void onQueryError(String error) {
                // A failed query is treated like having no purchase and starts a new one.
                new ApiClient().googleStartBilling(launchListener);
            }

            public void onFailure(){}
            public void onCancelled(){}
        });

    }

    //endregion

    //region Dialogs and Progress

    public void release() {
        // After the first call the connection is null, so later calls do nothing.
        if (connection != null) {
            dismissDialog();
            connection.endConnection();
            connection = null;
        }
    }

    public void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each show method shares one delay rule: 250 ms if isDelayed is set or a showing sheet had to
     * be dismissed, else 1 ms. For example, showError(false) with nothing open posts after 1 ms.
     */
    public void showError(boolean isDelayed) {

        boolean hadToDismiss = false;
        if (dialog.isShowing()) {
            dismissDialog();
            hadToDismiss = true;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The info sheet comes from ViewFactory and does not reuse the shared dialog.
                ViewFactory.showInfoSheet(activity);
            }
        }, isDelayed || hadToDismiss ? 250 : 1);
    }

    void showMessageDialog(final String messageToShow, final String title, final boolean isCancellable, boolean isDelayed) {

        boolean hadToDismiss = false;
        if (dialog.isShowing()) {
            dismissDialog();
            hadToDismiss = true;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog, null, false);
                TextView headerText = view.findViewById(R.id.text_header);
                TextView messageText = view.findViewById(R.id.text_message);
                messageText.setText(messageToShow);
                headerText.setText(title);
                // The shared dialog is reused; its content view is replaced each time, so only one
                // message is visible at once.
                dialog.setContentView(view);
                dialog.setCancelable(isCancellable);
                dialog.show();
            }
        }, isDelayed || hadToDismiss ? 250 : 1);
    }

    /**
     * If isCancellable is true, the user can dismiss the sheet without tapping OK, and then
     * onClickRunnable never runs.
     */
    void showButtonMessage(final String messageToShow, final String title, final boolean isCancellable, boolean isDelayed, final Runnable onClickRunnable) {

        boolean hadToDismiss = false;
        if (dialog.isShowing()) {
            dismissDialog();
            hadToDismiss = true;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_button, null, false);
                TextView headerText = view.findViewById(R.id.text_header);
                TextView messageText = view.findViewById(R.id.text_message);
                headerText.setText(title);
                messageText.setText(messageToShow);

                RoundButton buttonOk = view.findViewById(R.id.button_ok);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the runnable, so a dialog the runnable
                        // opens does not count as having to dismiss one.
                        dismissDialog();
                        onClickRunnable.run();
                    }
                });
                ViewFactory.styleRoundButton(buttonOk, R.drawable.background_button, R.color.white);

                dialog.setContentView(view);
                dialog.setCancelable(isCancellable);
                dialog.show();
            }
        }, isDelayed || hadToDismiss ? 250 : 1);
    }

    private void showProgress(final boolean isCancellable, boolean isDelayed) {
        boolean hadToDismiss = false;

        if (dialog.isShowing()) {
            dismissDialog();
            hadToDismiss = true;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                View view = LayoutInflater.from(activity).inflate(R.layout.layout_progress, null, false);
                dialog.setContentView(view);
                dialog.setCancelable(isCancellable);
                dialog.show();
            }
        }, isDelayed || hadToDismiss ? 250 : 1);
    }

    //endregion

    //region Launch Flow

    private void launchBillingFlow() {
        // The progress sheet cannot be cancelled, so it stays up until the flow's result reaches
        // queryListener.
        showProgress(false, true);
        List list = new ArrayList();
        list.add(AppConfig.getAppTopic());
        // With productKey "K1", shortName "app" and productVersion "2" this yields "K1/app/2".
        // It goes to the store as the account tag; the key ownedListener reads comes from the payload the server sets.
        String s = AppConfig.productKey + "/" + AppConfig.shortName + "/" + AppConfig.productVersion;
        connection.launchPurchaseFlow(this.activity, list, s, queryListener);
    }

    private void checkPurchase(String pid) {
        ApiClient apiClient = new ApiClient();
        showProgress(false, true);
        // Unlike acknowledgePurchase, this sends the topic, the product id where
        // acknowledgePurchase passes the token, and flag true; ownedListener handles the reply.
        apiClient.googleProcessBilling((String)skus.get(0), pid, true, ownedListener);
    }

    //endregion

    //region Acknowledge Purchase

    void verifyPurchases(boolean isFirstLaunch) {
        // When isFirstLaunch is true, PurchaseVerifier hands any matching purchase to
        // handlePurchase without checking isAcknowledged() or the payload.
        connection.queryPurchases(new PurchaseVerifier(this, isFirstLaunch));
    }

    /**
     * The purchase is stored so a failed acknowledgement can be retried and its key read later.
     * The server gets the first product id, the purchase token and flag false.
     */
    private void acknowledgePurchase(Purchase purchase) {

        ApiClient apiClient = new ApiClient();
        showProgress(false, true);
        pendingPurchase = purchase;

        apiClient.googleProcessBilling((String)purchase.getProducts().get(0), purchase.getPurchaseToken(), false, acknowledgeListener);
    }

    //endregion

}
