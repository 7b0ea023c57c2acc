package com.iafsawii.qualera;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppConfig;

/** The About screen (opened by MenuHandler and PinFragment): the about text, terms, notice, website pages, contacts and version that AppConfig.loadAppConfig fills. */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(AppConfig.appName);
        ((TextView) findViewById(R.id.about_text)).setText(AppConfig.about);
        ((TextView) findViewById(R.id.about_terms)).setText(AppConfig.termsText);
        ((TextView) findViewById(R.id.about_notice)).setText(AppConfig.noticeText);
        String pages = "";
        for (Object title : AppConfig.websitePageMap.keySet()) pages += title + ": " + AppConfig.websitePageMap.get(title) + "\n";
        ((TextView) findViewById(R.id.about_pages)).setText(pages.trim());
        ((TextView) findViewById(R.id.about_contacts)).setText("Phone: " + AppConfig.formatPhoneNumbers(false) + "\nEmail: " + AppConfig.supportEmail
                + "\nOffice: " + AppConfig.office + "\nFacebook: " + AppConfig.facebookPage);
        ((TextView) findViewById(R.id.about_version)).setText(AppConfig.appName + " version " + AppConfig.productVersion + " (revision " + AppConfig.revision + ")");
    }
}
