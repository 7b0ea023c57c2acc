/*
 * Action kinds; NotifyAction treats NONE as not actionable and as its fallback.
 */
package app.notify;

public enum ActionType {
    NONE,
    PLAYSTORE,
    REDIRECT_URL,
    INTENT,
    INAPP_URL,
    INFO,
    SHARE,
    RESTART
}
