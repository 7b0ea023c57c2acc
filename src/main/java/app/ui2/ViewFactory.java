/*
 * Static helpers that build and show the app's dialogs, bottom sheets, list adapters, round
 * buttons, labels and HTML views, styled from the app's color and dimension resources. Overloads
 * funnel into one full form: createAdapter ends in the List-and-compact version, the svg
 * placeholders in buildSvgRect, showWebSheet in createWebSheet and then showSizedBottomSheet, and
 * addInRows in its six-argument version. The sheet helpers that look up design_bottom_sheet do so
 * after setContentView, which places the content inside that container. The tint helpers resolve
 * colors through AppController's application context rather than the view's context.
 */
package app.ui2;

import app.core.AppConfig;
import app.core.BitmapUtil;
import app.core.CommonUtils;
import app.core.LayoutScaler;
import app.core.NetworkUtils;
import app.core.SpeechUtils;

import app.quiz.RankEntry;

import com.qualera.exam.ReportHtml;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.FormBuilder;
import com.zenvotro.nicev.NiceRoundLabel;
import com.zenvotro.nicev.RoundButton;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class ViewFactory {

    /**
     * Shows a dialog that holds only a spinner. The spinner's side is a quarter of the smaller
     * screen dimension: 1080 x 2340 gives 270 px. Back and outside taps cannot close the dialog,
     * so the caller must dismiss the returned instance.
     */
    public static AlertDialog createProgressDialog(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        float size = Math.min((float) LayoutScaler.getScreenWidth(), (float) LayoutScaler.getScreenHeight()) / 4.0f;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(progressBar);
        builder.setCancelable(false);
        int side = (int) size;
        // Gravity 17 is Gravity.CENTER, which centers the spinner within the dialog frame.
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(side, side, 17));
        AlertDialog dialog = builder.show();
        // The window exists only after show. An alpha of 0 makes the frame transparent, so only
        // the spinner is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        return dialog;
    }

    /**
     * Wraps an existing view in an AlertDialog. A button with null or empty text is left out. When
     * onPositive is null, the positive button just closes the dialog.
     */
    public static void showViewDialog(final View view, String title, boolean fullScreen, String positiveText, final Runnable onPositive, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(title);
        builder.setView(view);
        if (!CommonUtils.isNullOrEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }
        if (!CommonUtils.isNullOrEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int which) {
                    Runnable action = onPositive;
                    if (action != null) {
                        action.run();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.show();
        // Width and height -1 are MATCH_PARENT. Copying the current attributes first means only
        // the size changes.
        if (fullScreen) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = -1;
                layoutParams.height = -1;
                window.setAttributes(layoutParams);
            }
        }
    }

    public static String buildSvgPlaceholder() {
        // Fixed 200 by 200 rounded rectangle in the app's dark fill color.
        return buildSvgRect(200, 200, "#0D1435");
    }

    public static BottomSheetDialog createWebSheet(Context context, String html, double heightRatio) {
        LinearLayout linearLayout = new LinearLayout(context);
        // Orientation 1 is vertical.
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.addView(webView);
        // JavaScript is enabled before loading. The asset base URL lets relative references in the
        // HTML resolve to the app's bundled assets.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        return showSizedBottomSheet(context, linearLayout, heightRatio);
    }

    public static BottomSheetDialog showInfoSheet(Context context) {
        return showInfoSheet(context, true);
    }

    public static CheckBox createCheckBox(Context context, String text, boolean checked) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(text);
        checkBox.setTextColor(ContextCompat.getColor(context, R.color.textColor_primary));
        // Unit 0 is COMPLEX_UNIT_PX. getDimension already returns pixels, so the size is not
        // scaled a second time.
        checkBox.setTextSize(0, context.getResources().getDimension(R.dimen.defaultTextSize));
        checkBox.setChecked(checked);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        return checkBox;
    }

    public static String buildSvgPlaceholder(int width, int height) {
        return buildSvgRect(width, height, "#0D1435");
    }

    public static ArrayAdapter createAdapter(Context context, String[] items) {
        return createAdapter(context, items, true);
    }

    public static ArrayAdapter createAdapter(Context context, String[] items, boolean compact) {
        return createAdapter(context, (List) Arrays.asList(items), compact);
    }

    public static void showSimpleDialog(Context context, String message, String title) {
        // An empty positive text makes showDialog omit that button, leaving only Close.
        showDialog(context, message, title, "", null, "Close");
    }

    public static RoundButton styleRoundButton(RoundButton roundButton, int iconRes, int colorRes) {
        // -1 is opaque white, so the icon is tinted white over the fill color.
        roundButton.setIcon(BitmapUtil.createTintedResourceBitmap(roundButton.getContext(), iconRes, -1));
        roundButton.setFillColor(roundButton.getContext().getResources().getColor(colorRes));
        roundButton.setRadiusRelativeSize(0.5f);
        roundButton.setIconGravity(3);
        return roundButton;
    }

    public static void addInRows(ViewGroup viewGroup, List views, float weight, LinearLayout.LayoutParams rowParams) {
        // Defaults to wrap-content item height and no margin.
        addInRows(viewGroup, views, weight, rowParams, -2, 0);
    }

    public static BottomSheetDialog showBottomSheet(Context context, View view, boolean expanded, final Runnable onDismiss) {
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(view);
        view.setBackgroundColor(context.getColor(R.color.appBackground));
        if (expanded) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet.findViewById(R.id.design_bottom_sheet));
            // State 3 is STATE_EXPANDED. With skipCollapsed false, dragging down from expanded can
            // still stop at the collapsed state.
            behavior.setState(3);
            behavior.setSkipCollapsed(false);
        }
        if (onDismiss != null) {
            // Runs on every kind of dismissal, including swipe, back press and outside tap.
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override // android.content.DialogInterface.OnDismissListener
                public void onDismiss(DialogInterface dialogInterface) {
                    onDismiss.run();
                }
            });
        }
        sheet.show();
        return sheet;
    }

    public static BottomSheetDialog showInfoSheet(Context context, boolean showVersion) {
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet__6, (ViewGroup) null);
        contentView.setBackgroundColor(context.getColor(R.color.appBackground));
        TextView versionText = (TextView) contentView.findViewById(R.id.txtVersion);
        if (!showVersion) {
            // 8 is View.GONE, so the hidden version line takes no space.
            versionText.setVisibility(8);
        }
        ((TextView) contentView.findViewById(R.id.txtPhone)).setText(AppConfig.formatPhoneNumbers(true));
        TextView whatsAppText = (TextView) contentView.findViewById(R.id.txtWhatsApp);
        whatsAppText.setText(buildClickableText(AppConfig.splitPhoneNumbers(true)));
        ((TextView) contentView.findViewById(R.id.txtEmail)).setText(AppConfig.supportEmail);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        whatsAppText.setMovementMethod(LinkMovementMethod.getInstance());
        sheet.setContentView(contentView);
        sheet.setCancelable(true);
        sheet.show();
        return sheet;
    }

    public static String buildSvgRect(int width, int height, String fill) {
        // Sizes are formatted with %f, so 200 becomes "200.000000". Locale.US keeps the decimal
        // point whatever the device locale. The trailing %s receives "", leaving a space after the
        // rect element.
        return String.format(Locale.US, "<svg width=\"%f\" height=\"%f\">%s %s</svg>", Float.valueOf(width), Float.valueOf(height), String.format(Locale.US, "<rect fill=\"%s\" x=\"%f\" y=\"%f\" width=\"%f\" height=\"%f\" stroke=\"#FFFFFF\" stroke-width=\"4\" rx=\"10\" ry=\"10\" />", fill, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(width), Float.valueOf(height)), "");
    }

    public static ArrayAdapter createAdapter(Context context, List list) {
        return createAdapter(context, list, true);
    }

    public static void tintImageButton(ImageButton imageButton, boolean active) {
        // Replaces the button's drawable with a tinted one: accent color when active, white
        // otherwise.
        Context applicationContext = AppController.getInstance().getApplicationContext();
        if (active) {
            imageButton.setImageDrawable(BitmapUtil.tintDrawable(applicationContext, imageButton.getDrawable(), applicationContext.getColor(R.color.colorAccent)));
        } else {
            imageButton.setImageDrawable(BitmapUtil.tintDrawable(applicationContext, imageButton.getDrawable(), applicationContext.getColor(R.color.white)));
        }
    }

    public static void tintRoundButton(RoundButton roundButton, boolean active) {
        if (active) {
            // Tints the current icon bitmap. invalidate makes the button redraw with the new icon.
            roundButton.setIcon(BitmapUtil.tintBitmap(roundButton.getIcon(), ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.colorAccent)));
            roundButton.invalidate();
            return;
        }
        roundButton.setIcon(BitmapUtil.tintBitmap(roundButton.getIcon(), ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.white)));
        roundButton.invalidate();
    }

    public static BottomSheetDialog showWebSheet(Context context, String html) {
        // The sheet is sized to 0.8 of the screen height.
        return createWebSheet(context, html, 0.8d);
    }

    // Packs the views into weighted rows, starting a new row once the summed weight passes 1.
    public static void addInRows(ViewGroup viewGroup, List views, float weight, LinearLayout.LayoutParams rowParams, int height, int margin) {
        // An empty list adds no row at all, not even an empty one.
        int size = views.size();
        if (size == 0) {
            return;
        }
        Context context = viewGroup.getContext();
        // Width 0 with a weight lets each row's weight sum of 1 split the width. One params object
        // is shared by every item.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, height, weight);
        itemParams.setMargins(margin, margin, margin, margin);
        float rowWeight = 0.0f;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setWeightSum(1.0f);
        for (int index = 0; index < size; index++) {
            View view = (View) views.get(index);
            rowWeight += weight;
            // With weight 0.5 and five views, the running sums are 0.5 and 1.0, then 1.5 starts a
            // new row. The rows hold 2, 2 and 1 views. A sum of exactly 1.0 stays on the current
            // row.
            if (rowWeight > 1.0f) {
                viewGroup.addView(linearLayout, rowParams);
                linearLayout = new LinearLayout(context);
                linearLayout.setWeightSum(1.0f);
                // The new row starts with the weight of the view that did not fit.
                rowWeight = weight;
            }
            linearLayout.addView(view, itemParams);
        }
        // The last row is always added, even when partly filled.
        viewGroup.addView(linearLayout, rowParams);
    }

    public static RoundButton createRoundButton(Context context, String text, int iconRes, int colorRes) {
        int width = (int) context.getResources().getDimension(R.dimen.btn_round_size);
        int height = (int) context.getResources().getDimension(R.dimen.btn_round_size2);
        RoundButton roundButton = new RoundButton(context);
        // -1 sets the label text to opaque white.
        roundButton.setTextColor(-1);
        roundButton.setText(text);
        roundButton.setWidth(width);
        roundButton.setHeight(height);
        // Icon, fill and shape come from styleRoundButton, so created and restyled buttons look
        // the same.
        styleRoundButton(roundButton, iconRes, colorRes);
        return roundButton;
    }

    public static FlexboxLayout createFlexboxLayout(Context context) {
        FlexboxLayout flexboxLayout = new FlexboxLayout(context);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        flexboxLayout.setLayoutParams(new FlexboxLayout.LayoutParams(-1, -2));
        // Row direction (0) with wrapping (1): children flow left to right onto new lines, packed
        // at the start (0) and centered on the cross axis (2).
        flexboxLayout.setFlexDirection(0);
        flexboxLayout.setFlexWrap(1);
        flexboxLayout.setJustifyContent(0);
        flexboxLayout.setAlignItems(2);
        return flexboxLayout;
    }

    public static DialogBuilder createStyledPanel(Context context) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        // Focus, text, unfocused and error colors are set on the builder's content helper, which
        // styles the fields added later.
        dialogBuilder.getContentHelper().setFocusColor(ContextCompat.getColor(context, R.color.appOrange));
        dialogBuilder.getContentHelper().setTextColor(context.getColor(R.color.textColor1));
        dialogBuilder.getContentHelper().setUnfocusColor(context.getColor(R.color.colorTintMedium));
        dialogBuilder.getContentHelper().setErrorColor(context.getColor(R.color.colorError));
        return dialogBuilder;
    }

    public static FormBuilder createNiceCard(Context context) {
        // Unlike createStyledPanel, the unfocused color is white and no error color is set.
        FormBuilder formBuilder = new FormBuilder(context);
        formBuilder.setFocusColor(ContextCompat.getColor(context, R.color.appOrange));
        formBuilder.setTextColor(context.getColor(R.color.textColor1));
        formBuilder.setUnfocusColor(context.getColor(R.color.white));
        return formBuilder;
    }

    public static NiceRoundLabel createNiceLabel(Context context, int fillColor, int width, String text) {
        NiceRoundLabel niceRoundLabel = new NiceRoundLabel(context);
        // 17 centers the text. Text size is in pixels for the same reason as in createCheckBox.
        niceRoundLabel.setGravity(17);
        niceRoundLabel.setTextSize(0, context.getResources().getDimension(R.dimen.defaultTextSize));
        niceRoundLabel.setText(text);
        niceRoundLabel.setFillColor(fillColor);
        niceRoundLabel.setTextColor(ContextCompat.getColor(context, R.color.textColor_primary));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.widget_padding);
        // The label height comes from a dimension resource referenced by its numeric id.
        int labelHeight = context.getResources().getDimensionPixelSize(2131165342);
        niceRoundLabel.setPadding(padding, padding, padding, padding);
        niceRoundLabel.setLayoutParams(new LinearLayout.LayoutParams(width, labelHeight));
        return niceRoundLabel;
    }

    public static TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColor_primary));
        textView.setTextSize(0, context.getResources().getDimension(R.dimen.defaultTextSize));
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        return textView;
    }

    public static void loadSanitizedHtml(WebView webView, String html) {
        // The fragment passes through ReportHtml.wrapInPage before loading, with JavaScript
        // enabled.
        String wrapInPage = ReportHtml.wrapInPage(html);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/", wrapInPage, "text/html", "UTF-8", null);
    }

    public static boolean isDarkTheme() {
        // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES. The check reads the application
        // configuration, not any activity's.
        return (AppController.getInstance().getApplicationContext().getResources().getConfiguration().uiMode & 48) == 32;
    }

    public static void loadHtml(WebView webView, String html) {
        // JavaScript settings are left as they are on this WebView.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    public static ArrayAdapter createAdapter(Context context, List list, boolean compact) {
        int layoutRes;
        // compact picks the small item layout. The same layout serves both the closed view and the
        // dropdown rows.
        if (compact) {
            layoutRes = R.layout.list_item__3;
        } else {
            layoutRes = R.layout.list_view_item_big;
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, layoutRes, list);
        arrayAdapter.setDropDownViewResource(layoutRes);
        return arrayAdapter;
    }

    private static Spannable buildClickableText(String[] numbers) {
        // Numbers {"111", "222"} join to "111, 222" and get spans at 0–3 and 5–8.
        String joinStrings = SpeechUtils.joinStrings(numbers, ", ");
        SpannableString spannableString = new SpannableString(joinStrings);
        for (final String number : numbers) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override // android.text.style.ClickableSpan
                public void onClick(View view) {
                    NetworkUtils.openUrlInBrowser(AppConfig.whatsAppLink(number));
                }
            };
            // indexOf finds the first match, so a number that also occurs inside an earlier one
            // gets its span placed there. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(clickableSpan, joinStrings.indexOf(number), joinStrings.indexOf(number) + number.length(), 33);
        }
        return spannableString;
    }

    public static void showDetailDialog(Context context, RankEntry rankEntry, boolean showScores) {
        FormBuilder createNiceCard = createNiceCard(context);
        Map detailMap = rankEntry.toDetailMap(showScores);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(2131166306);
        // Rows follow the key iteration order of the map returned by toDetailMap. Each key is used
        // both as the row's label and as its tag.
        for (String key : (Set<String>) detailMap.keySet()) {
            createNiceCard.addLabeledText(key, 1.0f, dimensionPixelSize, (String) detailMap.get(key), true, key).setUnfocusColor(context.getColor(R.color.colorTintMedium));
        }
        // Shown expanded at once, with no dismiss callback.
        showBottomSheet(context, createNiceCard.getScrollView(), true, null);
    }

    public static void showDialog(Context context, String message, String title, String positiveText, final Runnable onPositive, String negativeText) {
        // Only an AppCompatActivity that is not finishing gets a dialog, because showing one on a
        // closing activity can fail. Any other context shows nothing.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            if (!CommonUtils.isNullOrEmpty(negativeText)) {
                builder.setNegativeButton(negativeText, null);
            }
            if (!CommonUtils.isNullOrEmpty(positiveText)) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Runnable action = onPositive;
                        if (action != null) {
                            action.run();
                        }
                    }
                });
            }
            builder.create().show();
        }
    }

    public static BottomSheetDialog showSizedBottomSheet(Context context, View view, double heightRatio) {
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(view);
        view.setBackgroundColor(context.getColor(R.color.appBackground));
        FrameLayout frameLayout = (FrameLayout) sheet.findViewById(R.id.design_bottom_sheet);
        if (frameLayout != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
            // Uses the full display height from system resources, not the window's height. A ratio
            // of 0.8 on a 2340 px display gives 1872 px.
            int sheetHeight = (int) (heightRatio * Resources.getSystem().getDisplayMetrics().heightPixels);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = sheetHeight;
                frameLayout.setLayoutParams(layoutParams);
            }
            // The sheet cannot be dragged and opens expanded (state 3). If the container is not
            // found, the sheet is shown with its default size and behavior.
            behavior.setDraggable(false);
            behavior.setState(3);
        }
        sheet.show();
        return sheet;
    }
}
