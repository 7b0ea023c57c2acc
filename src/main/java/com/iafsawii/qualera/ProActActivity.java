package com.iafsawii.qualera;

import app.activation.ActivationFragment;
import app.activation.InfoFragment;
import app.activation.PaymentFragment;
import app.activation.PinFragment;
import app.billing.PurchaseManager;
import app.core.AppConfig;
import app.core.OnFinishedListener;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The Pro screen, opened from locked features: a tab each for the activation key
 * (ActivationFragment), the PIN (PinFragment, when AllowPin), buying a key (PaymentFragment, when
 * AllowBuy) and the key instructions (InfoFragment). PaymentFragment's Google Play button ends in
 * onFinished, which starts the Play purchase.
 */
public class ProActActivity extends AppCompatActivity implements OnFinishedListener {
    private PurchaseManager purchaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_act);
        setTitle(R.string.pro_act_title);
        purchaseManager = new PurchaseManager(this);

        TabLayout tabs = findViewById(R.id.pro_tabs);
        tabs.addTab(tabs.newTab().setText("Activate").setTag(ActivationFragment.class));
        if (AppConfig.allowPin) tabs.addTab(tabs.newTab().setText("PIN").setTag(PinFragment.class));
        if (AppConfig.allowBuy) tabs.addTab(tabs.newTab().setText("Buy Key").setTag(PaymentFragment.class));
        tabs.addTab(tabs.newTab().setText("Help").setTag(InfoFragment.class));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showPage(tabs.getTabAt(0));
        }
    }

    private void showPage(TabLayout.Tab tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.pro_container, (Class<? extends Fragment>) tab.getTag(), null).commit();
    }

    /** PaymentFragment's "Buy Activation Key": restores an owned Play purchase or starts one. */
    @Override
    public void onFinished() {
        purchaseManager.restorePurchases();
    }

    @Override
    protected void onDestroy() {
        purchaseManager.release();
        super.onDestroy();
    }
}
