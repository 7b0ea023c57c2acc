/*
 * Holds one manual payment report and turns it into instructions for the user. The constructor
 * normalises name and bank. validate checks the fields in a fixed order and sets message on the
 * first failure. submit calls validate and, when it passes, fills message with text that embeds
 * getShortSummary for the user to send to support.
 */
package app.activation;

import app.core.AppConfig;
import app.core.CommonUtils;

public class PaymentRequest {
    public static int pendingCount;
    public static String lastError = "";
    public static int lastStatus;

    String name = "";
    String amount = "";
    String bank = "";
    String paymentMethod;

    public String message = "";
    public boolean success = false;

    public PaymentRequest(String method, String name, String amount, String bank) {
        paymentMethod = method;
        // Name and bank are trimmed and upper-cased, so null arguments throw here. The stored
        // amount is AppConfig.unitPrice, whatever amount is passed in.
        this.name = name.trim().toUpperCase();
        this.amount = AppConfig.unitPrice;
        this.bank = bank.trim().toUpperCase();
    }

    public String getShortSummary() {
        String summary = "[ProductShortName] * [ProductKey] * [Amount] * [Method] * [Bank] * [Name]";
        summary = AppConfig.replacePlaceholders(summary);
        // The remaining order fields are filled by CommonUtils.replaceMultiple, which pairs keys
        // and values by array index.
        return CommonUtils.replaceMultiple(
                summary,
                new String[]{"[AMOUNT]", "[METHOD]", "[BANK]", "[NAME]"},
                new String[]{amount, paymentMethod, bank, name}
        );
    }

    public String getSummary() {
        String summary = "Product Name: [ProductName]\nProduct Key: [ProductKey]\nAmount: [Amount]\nMethod: [Method]\nBank Paid Into: [Bank]\nDepositor Name: [Name]";
        summary = AppConfig.replacePlaceholders(summary);
        return CommonUtils.replaceMultiple(
                summary,
                new String[]{"[AMOUNT]", "[METHOD]", "[BANK]", "[NAME]"},
                new String[]{amount, paymentMethod, bank, name}
        );
    }

    public boolean validate() {
        // A null paymentMethod throws here. Checks stop at the first failure, so only one message
        // is set.
        if (paymentMethod.length() == 0) {
            message = "You did not select a payment method. Please select a method if you want to retry.";
            success = false;
        } else if (!CommonUtils.isWordListString(name)) {
            message = "The name you provided is invalid. Please correct it and retry.";
            success = false;
        } else if (!CommonUtils.isDecimal(amount)) {
            message = "You did not provide a valid amount. Please correct it and retry.";
            success = false;
        } else if (Double.parseDouble(amount) <= 0) {
            message = "You did not provide a valid amount. Please correct it and retry.";
            success = false;
        } else if (!CommonUtils.isWordListString(bank)) {
            message = "You provided an invalid bank name. Please correct it and retry.";
            success = false;
        } else {
            // Passing returns true without touching message or success; submit sets both
            // afterwards.
            return true;
        }

        return success;
    }

    public boolean submit() {
        // On failure validate has already set message and set success to false, which is what gets
        // returned.
        if (!validate()) return success;

        message = "Your payment needs to be verified by a real customer care agent. Payment confirmation typically takes 20 minutes or less. After confirmation you will receive your activation key via SMS or WhatsApp. Once you have your activation key, proceed with the activation. \r\n\r\nUse your phone to send the message below to [SupportPhoneNumber] via SMS or WhatsApp. \r\n\r\n[SMS]";
        message = AppConfig.replacePlaceholders(message);
        message = CommonUtils.replaceIgnoreCase(message, "[SMS]", getShortSummary());

        success = true;

        return true;
    }
}
