/*
 * Shows the progress page of one repair bill in an embedded WebView, loading a URL built from the
 * bill id passed in the intent. Two text buttons lead on. One opens the rating page with the bill
 * id and number. The other opens the same progress URL in WebActivity. The rating button is hidden
 * when the intent's "ping" extra is true.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.Urls;

/**
 * 报修进度
 */
public class RepairCodeDActivity extends BaseActivity {

    TextView ping, jindu;
    String id; //维修单ID
    WebView wv_od;
    boolean isping = false; // 判断 是否是需要隐藏评论按钮
    String code; //维修单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("维修进度");
        contentView(R.layout.activity_repair_code_d);
        id = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        isping =  getIntent().getBooleanExtra("ping",false);
        /**
         * 评价
         */
        ping = findTextViewById(R.id.tv_ping);
        ping.setOnClickListener(this);
        /**
         * 进度
         */
        jindu = findTextViewById(R.id.tv_jindu);
        jindu.setOnClickListener(this);

        wv_od = (WebView) findViewById(R.id.wv_od);
        //启用支持js脚本
        wv_od.getSettings().setJavaScriptEnabled(true);
        // Both named JavaScript interfaces are removed right after scripts are enabled and before
        // any page is loaded.
        wv_od.removeJavascriptInterface("accessibility");
        wv_od.removeJavascriptInterface("accessibilityTraversal");

        //设置默认WebChromeClient，（alert弹出框等显示由framework来实现）
        wv_od.setWebChromeClient(new WebChromeClient());
        //拦截页面中的链接跳转，在当前WebView中加载
        wv_od.setWebViewClient(new WebViewClient() {
            @Override
            //复写WebViewClient类的shouldOverrideUrlLoading方法
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link the page follows inside
                // this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        wv_od.loadUrl(Urls.API_REPAIR_CODE_DNS+ Urls.getUrl("repairBillId", id));


        if (isping){
            ping.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_ping: //评价
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("code", code);
                // Passes the bill id and number on, so the rating page can show the number and
                // submit against the id.
                openActivity(RepairCommentActivity.class, b);
                break;
            case R.id.tv_jindu: //进度
                Bundle b1 = new Bundle();
                b1.putString("title","维修单详情");
                b1.putString("url",Urls.API_REPAIR_CODE_DNS+ Urls.getUrl("repairBillId", id));
                openActivity(WebActivity.class,b1);
                break;

        }
    }

}
