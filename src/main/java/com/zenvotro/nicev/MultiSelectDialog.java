/*
 * Shows a checkbox list for choosing a subset of strings. The setters configure locked items,
 * preselected items and count limits before showDialog. Okay rebuilds selectedItems and checks the
 * limits in the order min, max, exact. It then either calls onSelected or shows an error dialog
 * whose Re-select opens the list again with the rejected choice ticked. Cancel on either dialog
 * calls callback.cancel.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.ui2.ViewFactory;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog {

    /**
     * The list order sets the checkbox order; checkBoxes[i] always belongs to items.get(i).
     */
    private List<String> items;
    /**
     * The setters store the caller's list references directly; selectedItems is replaced with a
     * new list on every Okay.
     */
    private List<String> selectedItems, lockedItems;
    private Context context;
    private String title;


    private SelectionCallback callback;

    /**
     * A zero min or max, or an exact count of zero or less, means no limit, because each check
     * requires the value to be greater than 0.
     */
    private int minCount = 0, maxCount = 0, exactCount = -1;
    private boolean selectAllVisible = false;
    private String itemNoun = "items";

    public MultiSelectDialog(Context context, String title, List strings, SelectionCallback selectionCallback) {
        this.context = context;
        this.title = title;
        this.items = strings;
        this.callback = selectionCallback;
        this.lockedItems = new ArrayList();
        this.selectedItems = new ArrayList();
    }

    /**
     * Not cancelable, so the user must choose between Cancel and Re-select.
     */
    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        });
        builder.setTitle(title);
        builder.setPositiveButton("Re-select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // selectedItems now holds the rejected choice, so the rebuilt list shows the
                // user's previous ticks.
                showDialog(); // Show dialog again for re-selection
            }
        });

        builder.show();

    }

    /**
     * The items that must always be checked, and are fixed
     */
    public void setLockedItems(List l){
        lockedItems = l;
    }

    /**
     * If > 0, the exact item count that must be selected
     */
    public void setExactCount(int i){
        exactCount = i;
    }

    /**
     * True if "select all" is visible
     */
    public void setSelectAllVisible(boolean b){
        selectAllVisible = b;
    }

    /**
     * The generic noun for items, like "fruits", "appointments" or "days"
     */
    public void setItemNoun(String n){
        itemNoun = n;
    }

    /**
     * If > 0, the maximum amount of items that must be selected
     */
    public void setMaxCount(int i) {
        maxCount = i;
    }


    /**
     * If > 0, the minimum amount of items that must be selected
     */
    public void setMinCount(int i) {
        minCount = i;
    }

    /**
     * Preselects the given items
     */
    public void setPreselected(List l) {
        selectedItems = l;
    }

    public void showDialog() {

        int size = items.size();

        DialogBuilder dlg = ViewFactory.createStyledPanel(context);

        // 30 dp in pixels from the system density; at density 2.0 this is 60.
        int minHeight = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
        CheckBox[] checkBoxes = new CheckBox[size];
        if(selectAllVisible) {
            LineTextView seperator;
            CheckBox selectAllBox = dlg.addCheckBox("Select All", 1, minHeight, false, true, null);
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // checkBoxes is filled by the loop below, before the dialog is shown, so it is
                    // complete by the time the user can tap this box. Unticking it also unticks
                    // the disabled locked boxes, but Okay adds locked items regardless.
                    for (CheckBox check : checkBoxes) {
                        check.setChecked(isChecked);
                    }
                }
            });

            seperator = new LineTextView(context);
            seperator.setLineWidth(2);
            seperator.setTextColor(Color.GRAY);
            dlg.addViewRow(seperator, 1, true);
        }
        for (int i=0;i<size;++i) {
            String key = items.get(i);
            CheckBox box = dlg.addCheckBox(key, 1, minHeight, false, true, null);

            // Locked items are shown ticked and disabled; contains compares with equals, so only
            // exact string matches lock.
            if(lockedItems.contains(key)) {
                box.setChecked(true);
                box.setEnabled(false);
            }
            if(selectedItems.contains(key)) {
                box.setChecked(true);
            }

            checkBoxes[i] = box;
        }

        dlg.setTitle(title);
        dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        });
        dlg.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh list, so a list passed to setPreselected is never modified. Locked items
                // come first, then ticked unlocked items in list order; with A locked and A and B
                // ticked, the result is [A, B].
                selectedItems = new ArrayList();
                selectedItems.addAll(lockedItems);
                for (int i = 0; i < size; ++i) {
                    if (checkBoxes[i].isChecked()) {
                        String key = items.get(i);
                        if(!lockedItems.contains(key))
                            selectedItems.add(key);
                    }
                }

                // With min 2 and max 3, a count of 4 fails the max check. Locked items that are
                // not in the list still count.
                int count = selectedItems.size();
                if (minCount > 0 && count < minCount) {
                    showError("You cannot select less than " + minCount + " " + itemNoun);
                } else if (maxCount > 0 && count > maxCount) {
                    showError("You cannot select more than " + maxCount + " " + itemNoun);
                } else if (exactCount > 0 && count != exactCount) {
                    showError("You must select exactly " + exactCount + " " + itemNoun);
                } else {
                    callback.onSelected(selectedItems);
                }
            }
        });

        dlg.show();
    }

    /**
     * onSelected receives the validated selection; cancel fires from either dialog's Cancel
     * button.
     */
    public interface SelectionCallback {
        void onSelected(List keys);

        void cancel();
    }



}
