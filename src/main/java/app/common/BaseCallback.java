package app.common;

/**
 * Marker super-interface of the app.callbacks function types; declares no members.
 */
public interface BaseCallback {}
