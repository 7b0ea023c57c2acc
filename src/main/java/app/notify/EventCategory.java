/*
 * Item category names; Rule stores NEW_SCORE by name for new-score alerts.
 */
package app.notify;

public enum EventCategory {
    CHALLENGE,
    YOUTUBE,
    PLAYSTORE,
    LEADERBOARD,
    DOWNLOAD,
    UPDATE,
    CAMPAIGN,
    CHATBOT,
    WHATSAPP,
    NEW_SCORE,
    GAME,
    SHARE,
    OTHER
}
