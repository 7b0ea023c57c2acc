package app.notify;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ChallengeHelper;
import app.core.CommonUtils;
import app.core.AppConfig;
import app.core.FeedbackDialogs;
import app.core.NetworkUtils;
import app.billing.AnalyticsTracker;
import app.res.attrs.ActivityHost;
import app.ui2.ViewFactory;

import com.zenvotro.nicev.DialogBuilder;
import com.zenvotro.nicev.RoundButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.qualera.db.Item;
import com.qualera.db.Usage;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicAdapter extends RecyclerView.Adapter {
    private List items;
    private List newItemIds;

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView, detailView, subtitleView;
        public View checkView;
        public RoundButton primaryButton, secondaryButton;

        public TopicViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.titleText);
            subtitleView = itemView.findViewById(R.id.titleSubtitle);
            detailView = itemView.findViewById(R.id.textDate);
            checkView = itemView.findViewById(R.id.checkLayout);

            primaryButton = itemView.findViewById(R.id.btnPrimary);
            secondaryButton = itemView.findViewById(R.id.btnSecondary);

            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(TopicAdapter.this, itemView.getRootView(), v, primaryButton.getContext(), getBindingAdapterPosition(), 0);
                }
            });

            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(TopicAdapter.this, itemView.getRootView(), v, secondaryButton.getContext(), getBindingAdapterPosition(), 1);
                }
            });
        }
    }

    public TopicAdapter(List items) {
        super();
        this.items = items;
        newItemIds = new ArrayList<Long>(); 
        collectUnseenIds(); 
    }

    private void onActionClick(View rootView, View button, Context context, int position, int actionIndex) {
        Item item = (Item) items.get(position);
        NotifyAction notifyAction = (NotifyAction) item.getItems().get(actionIndex);
        Usage.increment(notifyAction.getNotifyTag());
        AnalyticsTracker.logNotifyAction(item.hash, notifyAction.getType().name(), position);
        switch(notifyAction.getType()) {
            case INTENT: {
                ActivityHost.launchIntent(context, notifyAction.data, notifyAction.parameter);
                return;
            }
            case REDIRECT_URL: {
                NetworkUtils.openUrl(context, notifyAction.data);
                return;
            }
            case PLAYSTORE: {
                CommonUtils.openPlayStore(context, CommonUtils.isNullOrEmpty(notifyAction.data)? context.getPackageName(): notifyAction.data);
                return;
            }
            case INAPP_URL: {
                openInAppPage(rootView, context, notifyAction.data);
                return;
            }
            case INFO: {
                showInfoDialog(context, notifyAction, button);
                return;
            }
            case SHARE: {
                FeedbackDialogs.shareText(rootView.getContext(), notifyAction.data, AppConfig.appName);
                return;
            }
            case RESTART: {
                System.exit(0);
                return;
            }
            default: {
                return;
            }
        }
    }

    private void showInfoDialog(Context context, NotifyAction notifyAction, View v) {
        if (notifyAction.hasInfo()) {
            showContentDialog(context, notifyAction.getInfo(), notifyAction.getInfoType());
            return;
        }
        else {
            ActionList actionList = new ActionList(notifyAction.data);
            if (actionList.hasItems()) {
                final DialogBuilder builder = ViewFactory.createStyledPanel(context);
                builder.setTextColor(context.getResources().getColor(R.color.white));
                int min = Math.min(200, ChallengeHelper.getScreenHeight() / 10);
                builder.setTextSize(16F);
                for (ActionItem actionItem : (List<ActionItem>) actionList.getItems()) {
                    String type = actionItem.getType();
                    switch (type) {
                        case "select":
                            builder.addListInputBox(actionItem.getLabel(), 1F, min, actionItem.getSubItems(), actionItem.getValue(), true, actionItem.getName());
                            break;
                        case "text":
                            builder.addInputBox(actionItem.getLabel(), 1F, min, actionItem.getValue(), true, actionItem.getName());
                            break;
                        case "check":
                            builder.addCheckBox(actionItem.getLabel(), 1F, min, Boolean.valueOf(actionItem.getValue()).booleanValue(), true, actionItem.getName());
                            break;
                        case "label":
                            builder.addTextView(1F, actionItem.getValue(), true, actionItem.getName());
                            break;
                    }
                }
                builder.setTitle(R.string.Actions);
                builder.setNegativeButton(R.string.Cancel, (DialogInterface.OnClickListener) null);
                AlertDialog.Builder dialogBuilder = builder;
                dialogBuilder.setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Map values = builder.getValues();
                        for (ActionItem actionItem : (List<ActionItem>) actionList.getItems()) {
                            if (actionItem.hasName())
                                actionItem.setValue((String) values.get(actionItem.getName()));
                        }
                        dispatchAction(TopicAdapter.this, context, notifyAction, actionList, v);
                    }
                });
                dialogBuilder.show();
                return;
            }
            else {
                showLoadingAndRun(context, notifyAction, actionList, v);
                return;
            }
        }
    }

    private void showLoadingAndRun(Context context, NotifyAction notifyAction, ActionList actionList, View v) {
        final String json = new Gson().toJson(actionList.toMap());
        
        final ProgressBar progressBar = new ProgressBar(context);
        int x = ChallengeHelper.getScreenWidth() / 4;
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(x, x));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(progressBar);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        notifyAction.execute(json, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (notifyAction.hasInfo())
                    dispatchContent(TopicAdapter.this, context, notifyAction.getInfo(), notifyAction.getInfoType());
                else if (notifyAction.getResult().length() > 0)
                    dispatchContent(TopicAdapter.this, context, notifyAction.getResult(), "text");
            }
        });
    }

    private void showContentDialog(Context context, String content, String contentType) {
        if (contentType.equalsIgnoreCase("text")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage(content);
            dialogBuilder.setNegativeButton(R.string.CloseWindow, (DialogInterface.OnClickListener) null);
            dialogBuilder.show();
        }
        else {
            WebView webView = new WebView(context);
            CommonUtils.loadHtml(webView, content);
            webView.setHorizontalScrollBarEnabled(false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(webView);
            dialogBuilder.setNegativeButton(R.string.CloseWindow, (DialogInterface.OnClickListener) null);
            dialogBuilder.show();
        }
    }

    private void openInAppPage(View v, Context context, String url) {
        if (!NetworkUtils.isNetworkConnected()) {
            Snackbar.make(v, R.string.NoInternetConnection, Snackbar.LENGTH_LONG).show();
            return;
        }
        WebView webView = new WebView(context) {
            @Override
            public boolean onCheckIsTextEditor() {
                return true;
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView1, String url1, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView1, String url1) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String url1) {
                if (NetworkUtils.isNetworkConnected()) {
                    webView2.loadUrl(url1);
                }
                else {
                    Snackbar.make(webView2, R.string.NoInternetConnection, Snackbar.LENGTH_LONG).show();
                }
                return true;
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(webView);
        webView.loadUrl(url);
        dialogBuilder.show();
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = ChallengeHelper.getScreenHeight();
        webView.setLayoutParams(layoutParams);
    }

    private void collectUnseenIds() {
        if (newItemIds.size() == 0) {
            for (Item item: (List<Item>)items) {
                if (!item.done)
                    newItemIds.add(item.id);
            }
        }
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int id) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_notice_layout, parent, false);
        return new TopicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((TopicViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static void dispatchAction(TopicAdapter adapter, Context context, NotifyAction action, ActionList actionList, View view) {
        adapter.showLoadingAndRun(context, action, actionList, view);
    }

    static void dispatchClick(TopicAdapter adapter, View rootView, View button, Context context, int position, int actionIndex) {
        adapter.onActionClick(rootView, button, context, position, actionIndex);
    }

    static void dispatchContent(TopicAdapter adapter, Context context, String content, String contentType) {
        adapter.showContentDialog(context, content, contentType);
    }

    public void setItems(List list) {
        items = list;
        collectUnseenIds();
        notifyDataSetChanged();
    }

    public void bindItem(TopicViewHolder holder, int i) {
        Item item = (Item) items.get(i);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.body);
        holder.detailView.setText(item.getFormattedEntryDate());
        holder.checkView.setVisibility(newItemIds.contains(item.id) ? View.VISIBLE : View.INVISIBLE);
        List items = item.getItems();
        int size = items.size();
        if (size > 0 && ((NotifyAction) items.get(0)).isActionable()) {
            holder.primaryButton.setVisibility(View.VISIBLE);
            holder.primaryButton.setText(((NotifyAction)items.get(0)).getName());
        }
        else {
            holder.primaryButton.setVisibility(View.GONE);
        }
        if (size > 1 && ((NotifyAction) items.get(1)).isActionable()) {
            holder.secondaryButton.setVisibility(View.VISIBLE);
            holder.secondaryButton.setText(((NotifyAction)items.get(1)).getName());
        }
        else {
            holder.secondaryButton.setVisibility(View.GONE);

        }
        if (!item.done) {
            item.done = true;
            Item.update(item, (Runnable)null);
        }

        int cat = R.drawable.ic_empty_card;
        EventCategory eventCategory = EventCategory.OTHER;
        try {
            eventCategory = EventCategory.valueOf(item.category.toUpperCase());
        }
        catch (Exception ex) {
        }
        switch (eventCategory) {
            case GAME: {
                cat = R.drawable.ic_game_card;
                break;
            }
            case CHALLENGE: {
                cat = R.drawable.ic_medal_card;
                break;
            }
            case LEADERBOARD: {
                cat = R.drawable.ic_leaderboard_card;
                break;
            }
            case PLAYSTORE: {
                cat = R.drawable.ic_play_store_card;
                break;
            }
            case YOUTUBE: {
                cat = R.drawable.ic_youtube_card;
                break;
            }
            case UPDATE: {
                cat = R.drawable.ic_update_card;
                break;
            }
            case NEW_SCORE: {
                cat = R.drawable.ic_score_card;
                break;
            }
            case DOWNLOAD: {
                cat = R.drawable.ic_download_card;
                break;
            }
            case WHATSAPP: {
                cat = R.drawable.ic_whatsapp_card;
                break;
            }
            case CHATBOT: {
                cat = R.drawable.ic_ai_tutor_card;
                break;
            }
            case SHARE: {
                cat = R.drawable.share_black_24dp;
                break;
            }
            case CAMPAIGN: {
                cat = R.drawable.ic_campaign_card;
                break;
            }
        }
        holder.icon.setImageResource(cat);
    }
}
