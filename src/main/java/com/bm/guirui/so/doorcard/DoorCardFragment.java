/*
 * Shows a generated QR code image above a WebView that loads the server's introduction page, and
 * reports this page's start and end to Umeng analytics. The views are looked up in onCreateView
 * and only filled in onActivityCreated, which runs after it, so both fields are set before they
 * are used.
 */
package com.bm.guirui.so.doorcard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.CreateQrcode;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能描述： 简介页，显示二维码并加载介绍网页
 */
@SuppressLint("InflateParams")
public class DoorCardFragment extends Fragment{

    ImageView sweepIV;

    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout_ attributes on the XML root element are not applied; the
        // class-level lint suppression silences the warning about that.
        View view = inflater.inflate(R.layout.fragment_door_card, null);
        sweepIV = (ImageView) view.findViewById(R.id.sweepIV);
        webView = (WebView) view.findViewById(R.id.webview_door_card);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sweepIV.setImageBitmap(CreateQrcode.CreateQrCode(getContext(), 300, 48, "澳门禁"));
        webView.loadUrl(Urls.INTRO);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so each start is closed under the
        // same name.
        MobclickAgent.onPageEnd("澳简介");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("澳简介");
    }
}
