/*
 * Builds a bottom sheet for the tutor account: email verification, free and paid token balances,
 * buying tokens, and the chosen AI model and prior-message limit, all kept in one LectureSettings
 * instance. open() calls buildView, which creates the form, wires the four buttons and shows the
 * sheet. Each action hides the sheet while its own dialog or network call runs, and its callback
 * shows the sheet again. Network calls go through ApiClient with a callback that receives an
 * ApiResponse; the result handler dismisses the progress dialog, stores any returned "data" values
 * in settings, saves them and refreshes the balance views.
 */
package com.qualera.lecture;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.FormBuilder;
import com.zenvotro.nicev.LineTextView;
import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;

import com.iafsawii.qualera.R;
import com.qualera.db.User;

import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.SpeechUtils;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.notify.EventCategory;
import app.notify.NotificationHelper;
import app.notify.Rule;
import app.ui2.ViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the sheet's views and settings between dialogs, so a dialog callback can update the same
 * text views and buttons that buildView created.
 */
public class TutorAccountSheet
   {
     Activity activity;
     /**
      * Shared by every dialog and callback: verification writes verifyCode and the pending fields
      * here, and they are promoted to authKey and paidTokens only after the code matches.
      */
     private LectureSettings settings;
     RoundButton createButton, resetButton, buyButton, refreshButton;
     TextView emailText, freeText, paidText;
	 WrappedInputBox modelBox;
 	 Spinner modelSpinner;

     private ViewGroup rootView;
     /**
      * Null means no sheet is showing; setSheetVisible creates one only when this is null, and
      * detachRoot clears it.
      */
     com.google.android.material.bottomsheet.BottomSheetDialog sheet = null;

     public TutorAccountSheet(Activity activity)
       {
         this.activity = activity;
         this.settings = new LectureSettings();
       }

     /**
      * Showing when a sheet already exists does nothing, so repeated calls never stack sheets.
      * Hiding only calls dismiss; the field goes back to null only through detachRoot, the
      * callback handed to showBottomSheet.
      */
     private void setSheetVisible(boolean visible)
       {
         if (visible)
           {
             if (sheet == null)
               this.sheet = ViewFactory.showBottomSheet(activity, rootView, false, () -> detachRoot());
           }
         else
           {
             if (sheet == null)
               return;
             else sheet.dismiss();
           }
       }

     /**
      * Second step of verification: the code the user types is compared with the one saved in
      * settings.verifyCode from the server response, not sent back to the server. A blank entry
      * just shows the sheet again, and a wrong one also shows a toast.
      */
     private void showVerificationDialog()
       {
         DialogBuilder builder = ViewFactory.createStyledPanel(activity);
         builder.addTextView(1f, "A verification code has been sent to your email address. Please provide it below.", true, "");
         WrappedInputBox codeBox = builder.addInputBox("Verification Code", 1f, (int)activity.getResources().getDimension(R.dimen.input_box_height), "", true, "");
         builder.setTitle("Account Verification");
         setSheetVisible(false);
         builder.setPositiveButton("Verify", new DialogInterface.OnClickListener()
                   {
                     @Override
                     public void onClick(DialogInterface thes, int which)
                       {
                         String code = ((EditText)codeBox.getInputBox()).getText().toString().trim();
                         if (code.length() == 0)
                           {
                             setSheetVisible(true);
                             return;
                           }
                         if (!code.equals(settings.verifyCode))
                           {
                             setSheetVisible(true);
                             Toast.makeText(activity, "Invalid verification code.", Toast.LENGTH_LONG).show();
                             return;
                           }
                         // On a match the pending auth key and paid balance become live; reset
                         // runs before save, so whatever it changes is stored together with the
                         // new key.
                         settings.authKey = settings.pendingAuthKey;
                         settings.paidTokens = settings.pendingPaidTokens;
                         settings.reset();
                         settings.save();
                         HashMap<String, String> map = new HashMap<String, String>();
                         // The notification is posted with an empty data map rather than null,
                         // unlike the one in onResetResult.
                         Rule.notifyWithData("Account Verification", "Your account has been successfully verified.", EventCategory.OTHER.toString(), map);
                         updateBalanceViews();
                         setSheetVisible(true);
                       }
                   });
         builder.show();
       }

     /**
      * On success the response's "data" map must carry a "url"; choosing Proceed opens it through
      * NetworkUtils, and Cancel only closes the dialog. The sheet is shown again on both paths,
      * before the result dialog.
      */
     private void onBuyResult(androidx.appcompat.app.AlertDialog dialog, String title, ApiResponse c)
       {
         dialog.dismiss();
         if (!c.isSuccess())
           {
             setSheetVisible(true);
             CommonUtils.showDialog(activity, c.getMessage(), title);
           }
         else
           {
             Map<String, Object> data = (Map<String, Object>)c.getData("data");
             String url = data.get("url").toString();
             setSheetVisible(true);
             ViewFactory.showDialog(activity, c.getMessage(), title, "Proceed", () -> openUrl(url), "Cancel");
           }
       }

     /**
      * The dialog has already closed when Buy is pressed, so an input flagged by the watcher
      * reopens a fresh buy dialog with a toast instead of sending a request. The progress dialog
      * created here is dismissed in onBuyResult.
      */
     private void startBuy(WrappedInputBox box, EditText input, String title, DialogInterface dialog, int which)
       {
         if (box.isInputError())
           {
             showBuyDialog();
             Toast.makeText(activity, "Invalid quantity", Toast.LENGTH_LONG).show();
             return;
           }
         int quantity = SpeechUtils.toInt(input.getText());
         ApiClient client = new ApiClient();
         androidx.appcompat.app.AlertDialog dlg = ViewFactory.createProgressDialog(activity);
         client.buyToken(quantity, settings.authKey, c -> onBuyResult(dlg, title, c));
       }

     private void onCancelBuy(DialogInterface dialog, int which)
       {
         setSheetVisible(true);
       }

     private void openUrl(String url)
       {
         NetworkUtils.openUrl(activity, url);
       }

     private void onCreateClicked(View ss)
       {
         startVerification();
       }

     private void onResetClicked(View ss)
       {
         showResetDialog();
       }

     private void onBuyClicked(View ss)
       {
         showBuyDialog();
       }

     private void onRefreshClicked(View ss)
       {
         refreshBalance();
       }

     private void onCancelVerify(DialogInterface thes, int which)
       {
         setSheetVisible(true);
       }

     /**
      * resetButton is re-enabled on both paths because confirmReset disabled it. On success the
      * server's new auth_key and both token counts replace the stored values and are saved before
      * the views are refreshed.
      */
     private void onResetResult(androidx.appcompat.app.AlertDialog dialog, String title, ApiResponse c)
       {
         dialog.dismiss();
         resetButton.setEnabled(true);
         if (!c.isSuccess())
           {
             setSheetVisible(true);
             CommonUtils.showDialog(activity, c.getMessage(), title);
           }
         else
           {
             Map<String, Object> data = (Map<String, Object>)c.getData("data");
             settings.authKey = data.get("auth_key").toString();
             settings.freeTokens = SpeechUtils.toInt(data.get("free_token"));
             settings.paidTokens = SpeechUtils.toInt(data.get("paid_token"));
             settings.save();
             Rule.notifyWithData(title, c.getMessage(), EventCategory.OTHER.toString(), null);
             updateBalanceViews();
             setSheetVisible(true);
           }
       }

     /**
      * The button stays disabled until onResetResult runs, so a second reset cannot be sent while
      * one is still in flight.
      */
     private void confirmReset(String title, DialogInterface dialog, int which)
       {
         resetButton.setEnabled(false);
         androidx.appcompat.app.AlertDialog dlg = ViewFactory.createProgressDialog(activity);
         new ApiClient().resetTokenAccount(settings.authKey, c -> onResetResult(dlg, title, c));
       }

     /**
      * The sheet is shown before either outcome is handled. Only the failure path re-enables
      * refreshButton directly; on success updateBalanceViews re-enables it along with the buy
      * button.
      */
     private void onRefreshResult(androidx.appcompat.app.AlertDialog dialog, String title, ApiResponse c)
       {
         dialog.dismiss();
         setSheetVisible(true);
         if (!c.isSuccess())
           {
             refreshButton.setEnabled(true);
             CommonUtils.showDialog(activity, c.getMessage(), title);
           }
         else
           {
             Map<String, Object> data = (Map<String, Object>)c.getData("data");
             settings.freeTokens = SpeechUtils.toInt(data.get("free_token"));
             settings.paidTokens = SpeechUtils.toInt(data.get("paid_token"));
             settings.save();
             NotificationHelper.showNotification(activity, title, c.getMessage());
             updateBalanceViews();
           }
       }

     /**
      * A view can be attached to only one parent, so the root is removed from the closed sheet's
      * container before setSheetVisible can place it in a new sheet. sheet is cleared only when
      * the root still had a parent.
      */
     private void detachRoot()
       {
         ViewGroup parent = (ViewGroup)rootView.getParent();
         if (parent != null)
           {
             parent.removeView(rootView);
             sheet = null;
           }
       }

     private void addSectionTitle(FormBuilder fbh, String s)
       {
         LineTextView title = fbh.addLineText(1f, s, true, "");
         title.setTextSize(18f);
         title.setTypeface(title.getTypeface(), Typeface.BOLD);
         title.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
       }

     /**
      * Hides the sheet and builds a quantity dialog with a price label above the input. The
      * watcher checks every edit: non-integers and values outside 50000 to 10000000 inclusive set
      * the box's error flag, which startBuy checks before buying.
      */
     private void showBuyDialog()
       {
         setSheetVisible(false);
         DialogBuilder builder = ViewFactory.createStyledPanel(activity);
         int labelWidth = (int)activity.getResources().getDimension(R.dimen.input_box_height);
         TextView label = builder.addTextView(1f, "", true, "");
         WrappedInputBox box = builder.addInputBox("Token Quantity", 1f, labelWidth, "", true, "");
         EditText editText = (EditText)box.getInputBox();
         editText.addTextChangedListener(new TextWatcher()
                                         {
                                           @Override
                                           public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                             {
                                             }

                                           @Override
                                           public void onTextChanged(CharSequence s, int start, int before, int count)
                                             {
                                             }

                                           @Override
                                           public void afterTextChanged(Editable ss)
                                             {
                                               String thes = editText.getText().toString().trim();

                                               if (!CommonUtils.isInteger(thes))
                                                 {
                                                   box.setFeedbackText("Invalid quantity");
                                                   box.setInputError(true);
                                                   return;
                                                 }
                                               int quantity = SpeechUtils.toInt(thes);

                                               if (quantity < 50000 || quantity > 10000000)
                                                 {
                                                   box.setFeedbackText("Quantity must be between 50k and 10M");
                                                   box.setInputError(true);
                                                 }
                                               else
                                                 {
                                                   box.setFeedbackText("");
                                                   box.setInputError(false);
                                                   // The price is quantity / 100 in integer division:
                                                   // 100000 shows 1000, and 123456 shows 1234, with the
                                                   // remainder dropped.
                                                   label.setText("\u20a6" + SpeechUtils.formatNumber(quantity / 100));
                                                   label.invalidate();
                                                 }
                                             }
                                         });

         // Setting the default text triggers the watcher, so the price label is filled in and the
         // error flag cleared before the dialog appears.
         editText.setText("100000");

         builder.setTitle("Buy Tokens");
         builder.setNegativeButton("Cancel", (dialog, which) -> onCancelBuy(dialog, which));
         builder.setPositiveButton("Buy", (dialog, which) -> startBuy(box, editText, "Buy Tokens", dialog, which));

         builder.show();
       }

     /**
      * Gives all four action buttons the same dimension-based size and white text; the icon and
      * background colour are applied by styleRoundButton.
      */
     private RoundButton createActionButton(String text, int icon, int bg)
       {
         int width = (int)activity.getResources().getDimension(R.dimen.button_width);
         int height = (int)activity.getResources().getDimension(R.dimen.button_height);
         RoundButton button = new RoundButton(activity);
         button.setTextColor(Color.WHITE);
         button.setText(text);
         button.setWidth(width);
         button.setHeight(height);
         ViewFactory.styleRoundButton(button, icon, bg);
         return button;
       }

     /**
      * Creates new views on every call and stores them in the fields, so it must run before
      * updateBalanceViews or any result handler, which use those views.
      */
     private void buildView()
       {
         int inputSize = (int)activity.getResources().getDimension(R.dimen.subject_label_width);
         int boxSize = (int)activity.getResources().getDimension(R.dimen.input_box_height);

         FormBuilder builder = ViewFactory.createStyledPanel(activity).getContentHelper();

         addSectionTitle(builder, "Account");
         emailText = (TextView)builder.addLabeledText("Email Address", 1f, inputSize, settings.email, true, "").getInputBox();
         createButton = createActionButton("Create", R.drawable.create, R.color.green);
         resetButton = createActionButton("Reset", R.drawable.reset, R.color.red);
         builder.addView(createButton, 0.5f, false);
         builder.addView(resetButton, 0.5f, false);

         addSectionTitle(builder, "AI Tokens");
         paidText = (TextView)builder.addLabeledText("Paid", 0.5f, inputSize, SpeechUtils.formatNumber(settings.paidTokens), false, "").getInputBox();
         freeText = (TextView)builder.addLabeledText("Free", 0.5f, inputSize, SpeechUtils.formatNumber(settings.freeTokens), false, "").getInputBox();

         buyButton = createActionButton("Buy", R.drawable.buy, R.color.green);
         refreshButton = createActionButton("Refresh", R.drawable.refresh_icon, R.color.red);
         builder.addView(buyButton, 0.5f, false);
         builder.addView(refreshButton, 0.5f, false);

         addSectionTitle(builder, "Preference");
         // The listener maps the selected position arg2 into this array, so it must list names in
         // the same order as the array given to the spinner.
         String[] modelNames = LectureSettings.getModelNames();
		 modelBox = builder.addArraySpinnerWithListener("AI Tutor Model", 1f, boxSize, LectureSettings.getModelNames(), settings.model, true, "",
				new AdapterView.OnItemSelectedListener()
				  {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					  {
						// Each selection is saved immediately and the feedback line below the
						// spinner is replaced with the new model's description.
						settings.model = modelNames[arg2];
						modelBox.setFeedbackText(settings.getModelDescription());
						modelBox.invalidate();
						settings.save();
					  }

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					  {
					  }
				  });
		 modelBox.setAddFeedback(true);
		 modelBox.setFeedbackText(settings.getModelDescription());
		 modelSpinner = (Spinner)modelBox.getInputBox();

		 String[] contextOptions = LectureSettings.getContextOptions();
         // maxContext is turned into a string so the matching option is preselected; the listener
         // parses the chosen option back with Integer.valueOf, so every option must be a numeric
         // string.
         WrappedInputBox ctBox = builder.addArraySpinnerWithListener("Max. Prior Messages", 1f, boxSize, contextOptions, settings.maxContext + "", true, "",
				new AdapterView.OnItemSelectedListener()
				  {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					  {
						 settings.maxContext = Integer.valueOf(contextOptions[arg2]);
						 settings.save();
					  }

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					  {
					  }
				  });
         ctBox.setAddFeedback(true);
         ctBox.setFeedbackText("Max. no. of prior messages used in AI response");

         createButton.setOnClickListener(sss -> onCreateClicked(sss));
         resetButton.setOnClickListener(sss -> onResetClicked(sss));
         buyButton.setOnClickListener(sss -> onBuyClicked(sss));
         refreshButton.setOnClickListener(sss -> onRefreshClicked(sss));

         // Sets the Create button's label and the Reset button's visibility from whether an auth
         // key is stored, and fills in the balances before the sheet is first shown.
         updateBalanceViews();

         // rootView must be set before setSheetVisible(true), since the sheet is built around it.
         rootView = (ViewGroup)builder.getScrollView();
         setSheetVisible(true);
       }

 
    /**
     * If a verify code from an earlier request is still in settings, the email step is skipped and
     * the code dialog opens directly. Otherwise the user enters an email; an invalid one shows a
     * toast and opens a fresh email dialog through a recursive call.
     */
    private void startVerification()
      {
        if (settings.verifyCode != null && settings.verifyCode.length() > 0) // if verifyCode has value
          {
            showVerificationDialog();
            return;
          }
        int labelWidth = (int)activity.getResources().getDimension(R.dimen.input_box_height);
        DialogBuilder builder = ViewFactory.createStyledPanel(activity);
        WrappedInputBox box = builder.addInputBox("Email Address", 1f, labelWidth, settings.email, true, "");
        builder.setTitle("Account Verification");
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelVerify(dialog, which));
        builder.setPositiveButton("Verify", new DialogInterface.OnClickListener()
                  {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                      {
                        String email = ((EditText)box.getInputBox()).getText().toString().trim();
                        if (!CommonUtils.isValidEmail(email))
                          {
                            Toast.makeText(activity, "Invalid email address", Toast.LENGTH_LONG).show();
                            startVerification();
                            return;
                          }
                        // The email is written to the User instance and to settings and then saved
                        // before the verification request is sent.
                        User.getInstance().email = email;
                        settings.email = email;
                        User.saveAndRun(User.getInstance(), null);
                        new ApiClient().verifyTokenAccount(c -> handleVerifyResponse("Account Verification", c));
                      }

                    // On success, verify_code, auth_key and paid_token are held in the pending
                    // fields until the code dialog confirms them, while free_token is stored
                    // straight into freeTokens. settings is not saved here.
                    private void handleVerifyResponse(String title, ApiResponse c)
                      {
                        if (!c.isSuccess())
                          {
                            setSheetVisible(true);
                            CommonUtils.showDialog(activity, c.getMessage(), title);
                          }
                        else
                          {
                            Map<String, Object> data = (Map<String, Object>)c.getData("data");
                            settings.verifyCode = data.get("verify_code").toString();
                            settings.pendingAuthKey = data.get("auth_key").toString();
                            settings.freeTokens = SpeechUtils.toInt(data.get("free_token"));
                            settings.pendingPaidTokens = SpeechUtils.toInt(data.get("paid_token"));
                            showVerificationDialog();
                          }
                      }

                  });
        setSheetVisible(false);
        builder.show();
      }
     
     /**
      * Asks for confirmation before calling confirmReset; Cancel only brings back the sheet.
      */
     private void showResetDialog()
       {
         DialogBuilder builder = ViewFactory.createStyledPanel(activity);
         String message = "You are about to reset the code of your account. By resetting your code, any other device using your email account will be disconnected and required to re-verify.";
         builder.addTextView(1f, message, true, "");
         builder.setTitle("Reset Account");
         builder.setNegativeButton("Cancel", (dialog, which) -> setSheetVisible(true));
         setSheetVisible(false);
         builder.setPositiveButton("Reset", (dialog, which) -> confirmReset("Reset Account", dialog, which));
         builder.show();
       }

     /**
      * Disables refresh and hides the sheet until onRefreshResult handles the response. The result
      * reports the token balances, which are taken from its "data" map.
      */
     private void refreshBalance()
       {
         refreshButton.setEnabled(false);
         ApiClient client = new ApiClient();
         setSheetVisible(false);
         androidx.appcompat.app.AlertDialog dlg = ViewFactory.createProgressDialog(activity);
         client.fetchTokenHistory(settings.authKey, c -> onRefreshResult(dlg, "Refresh Tokens Balance", c));
       }

     /**
      * Also re-enables the refresh and buy buttons, which is how a successful refresh releases
      * refreshButton.
      */
     private void updateBalanceViews()
       {
         createButton.setText(settings.hasAuthKey() ? "Change" : "Verify");
         resetButton.setVisibility(settings.hasAuthKey() ? View.VISIBLE : View.GONE);
         freeText.setText(SpeechUtils.formatNumber(settings.freeTokens));
         paidText.setText(SpeechUtils.formatNumber(settings.paidTokens));
         refreshButton.setEnabled(true);
         buyButton.setEnabled(true);
       }


     /**
      * Builds a new form each time it is called and shows it in a bottom sheet.
      */
     public void open()
       {
         buildView();
       }
   }
