/*
 * An AlertDialog builder whose content is a scrollable form. The constructor creates one
 * FormBuilder and installs its scroll view as the dialog's view, so every add method puts a row
 * into that form. getValues and the text styling setters pass straight through to the same helper.
 */
package com.zenvotro.nicev;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;

public class DialogBuilder extends AlertDialog.Builder {

    /**
     * Set once during construction and never reassigned, so every delegate below can dereference
     * it without a null check.
     */
    private FormBuilder contentHelper;

    public DialogBuilder(Context context) {
        super(context);
        initView();
    }

    /**
     * Must run inside the constructor before any add call, since each delegate uses contentHelper;
     * a later setView on this builder would replace the form's scroll view.
     */
    private void initView() {
        contentHelper = new FormBuilder(getContext());
        setView(contentHelper.getScrollView());
    }

    public CheckBox addCheckBox(String label, float weight, int rowHeight, boolean checked, boolean dynamicSize, String key) { return contentHelper.addCheckBox(label, weight, rowHeight, checked, dynamicSize, key); }
    public TextView addTextView(float weight, String text, boolean dynamicSize, String key) { return contentHelper.addTextView(weight, text, dynamicSize, key); }
    public String addViewRow(View view, float weight, boolean dynamicSize) { return contentHelper.addView(view, weight, dynamicSize); }
    /**
     * Same as addInputBoxWithWatcher with a null watcher.
     */
    public WrappedInputBox addInputBox(String label, float weight, int rowHeight, String value, boolean dynamicSize, String key) { return addInputBoxWithWatcher(label, weight, rowHeight, value, dynamicSize, key, null); }
    public WrappedInputBox addInputBoxWithWatcher(String label, float weight, int rowHeight, String value, boolean dynamicSize, String key, TextWatcher watcher) { return contentHelper.addTextInput(label, weight, rowHeight, value, dynamicSize, key, watcher); }
    public WrappedInputBox addListInputBox(String title, float weight, int rowHeight, List list, String value, boolean dynamicSize, String key) { return contentHelper.addSpinner(title, weight, rowHeight, list, value, dynamicSize, key); }
    public WrappedInputBox addSpinnerInputBox(String title, float weight, int rowHeight, String[] list, String value, boolean dynamicSize, String key) { return contentHelper.addArraySpinner(title, weight, rowHeight, list, value, dynamicSize, key); }
    public WrappedInputBox addMultilineInput(String label, float weight, int rowHeight, String value, boolean dynamicSize, String key) { return contentHelper.addLabeledText(label, weight, rowHeight, value, dynamicSize, key); }
    /**
     * Returns whatever map the helper builds from the rows added so far; nothing is cached here.
     */
    public Map getValues() { return contentHelper.getValues();}
    public FormBuilder getContentHelper() { return contentHelper; }
    public void setTextColor(int color) { contentHelper.setTextColor(color); }
    public void setTextSize(float size) { contentHelper.setTextSize(size);  }
}
