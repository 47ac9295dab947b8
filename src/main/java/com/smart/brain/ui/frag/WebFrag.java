/*
 * Shows CommonConstant.WEB_URL in a WebView under a toolbar whose navigation comes from
 * BaseBackFragment.
 */
package com.smart.brain.ui.frag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.brain.R;
import com.smart.brain.base.BaseBackFragment;
import com.smart.brain.config.CommonConstant;

/**
 * 官网
 */
public class WebFrag extends BaseBackFragment {

    public static WebFrag newInstance() {
        return new WebFrag();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_web, container, false);
        initToolbarNav(view.findViewById(R.id.toolbar));
        WebView webView = view.findViewById(R.id.web_view);
        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(CommonConstant.WEB_URL);
        return view;
    }
}
