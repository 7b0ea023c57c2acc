package ui;

/**
 * Listener that NiceTabView calls with the index of the tab the user selects.
 */
public interface TabSelectionListener {
    void onTabSelected(int index);
}
