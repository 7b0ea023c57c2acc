package com.zenvotro.nicev;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;

/**
 * AlertDialog builder whose content is a FormBuilder form inside a scroll view. The add methods
 * forward to the form and return what it creates.
 */
public class DialogBuilder extends AlertDialog.Builder {

    private FormBuilder contentHelper;

    public DialogBuilder(Context context) {
        super(context);
        // The form's scroll view is set as the dialog view here, so every row added later appears
        // in it.
        initView();
    }

    private void initView() {
        contentHelper = new FormBuilder(getContext());
        setView(contentHelper.getScrollView());
    }

    public CheckBox addCheckBox(String text, float weight, int minHeight, boolean center, boolean isBold, String key) { return contentHelper.addCheckBox(text, weight, minHeight, center, isBold, key); }
    public TextView addTextView(float weight, String text, boolean isBold, String desc) { return contentHelper.addTextView(weight, text, isBold, desc); }
    public String addViewRow(View view, float weight, boolean isCenter) { return contentHelper.addView(view, weight, isCenter); }
    /**
     * The plain input box is the watcher variant with a null watcher.
     */
    public WrappedInputBox addInputBox(String text, float weight, int flag, String hint, boolean isRequired, String key) { return addInputBoxWithWatcher(text, weight, flag, hint, isRequired, key, null); }
    public WrappedInputBox addInputBoxWithWatcher(String text, float weight, int flag, String hint, boolean isRequired, String key, TextWatcher watcher) { return contentHelper.addTextInput(text, weight, flag, hint, isRequired, key, watcher); }
    public WrappedInputBox addListInputBox(String title, float weight, int input, List list, String entryDesc, boolean hasColon, String key) { return contentHelper.addSpinner(title, weight, input, list, entryDesc, hasColon, key); }
    public WrappedInputBox addSpinnerInputBox(String title, float weight, int input, String[] list, String entryDesc, boolean hasColon, String key) { return contentHelper.addArraySpinner(title, weight, input, list, entryDesc, hasColon, key); }
    public WrappedInputBox addMultilineInput(String text, float weight, int flag, String hint, boolean isRequired, String key) { return contentHelper.addLabeledText(text, weight, flag, hint, isRequired, key); }
    public Map getValues() { return contentHelper.getValues();}
    public FormBuilder getContentHelper() { return contentHelper; }
    public void setTextColor(int color) { contentHelper.setTextColor(color); }
    public void setTextSize(float size) { contentHelper.setTextSize(size);  }
}
