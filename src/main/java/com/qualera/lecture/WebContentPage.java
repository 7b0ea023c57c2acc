package com.qualera.lecture;

import app.course.LectureItem;
import app.screen.ThreadUtils;

import android.net.Uri;
import android.text.Html;
import android.webkit.WebView;
import android.view.View;

import java.io.File;
import java.util.function.Consumer;

/**
 * Renderer for HTML, plain-text and image items: a WebView showing the item's decrypted text
 * (LectureItem.getText) or, for images, the decrypted image file.
 */
public class WebContentPage extends BasePage {
    WebView webView;

    public WebContentPage(LectureHost host) {
        super(host);
    }

    @Override
    public View createView() {
        webView = new WebView(host.getAppContext());
        webView.getSettings().setAllowFileAccess(true);
        return webView;
    }

    @Override
    public void release() {
        webView.loadUrl("about:blank");
    }

    @Override
    public void bind(LectureItem item) {
        if (item.file.IsImage()) {
            ThreadUtils.supplyInBackground(item::resolveFile, (Consumer<File>) f -> {
                if (f != null)
                    webView.loadDataWithBaseURL(null, "<img style=\"max-width:100%\" src=\"" + Uri.fromFile(f) + "\"/>", "text/html", "utf-8", null);
            });
        } else {
            String text = item.getText();
            String html = item.file.IsHTML() ? text : "<pre style=\"white-space:pre-wrap\">" + Html.escapeHtml(text) + "</pre>";
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        // Like an exported file, a text item counts as complete once shown.
        host.setProgressPercent(100);
    }
}
