package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the mediation ad SDK's template ad: shows a plain ad view with a close control
 * in the container; a tap on the ad reports clicked, a tap on the close control takes it off
 * and reports dismissed.
 */
public class MMTemplateAd {
    public void showAd(ViewGroup container, TemplateAdInteractionListener listener) {
        FrameLayout adView = new FrameLayout(container.getContext());
        adView.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(container.getContext());
        title.setText("Ad");
        title.setTextColor(Color.WHITE);
        adView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(container.getContext());
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        adView.setOnClickListener(v -> listener.onAdClicked());
        close.setOnClickListener(v -> {
            container.removeView(adView);
            listener.onAdDismissed();
        });
        int size = (int) (300 * container.getResources().getDisplayMetrics().density);
        container.addView(adView, new FrameLayout.LayoutParams(size, size * 2 / 3, Gravity.CENTER));
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFailed();

        void onAdLoaded();

        void onError(MMAdError error);
    }
}
