package app.net;

/** The callback the payment and PIN screens hand to ApiClient: a ResponseCallback. */
public interface ApiCallback extends ResponseCallback {
}
