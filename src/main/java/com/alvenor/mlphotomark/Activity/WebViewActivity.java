/*
 * Opens the address from the "url" intent extra in a WebView with JavaScript enabled, under a
 * title bar that shows the "title" extra. Links clicked in the page load inside the same WebView,
 * and the title bar's back button closes the activity.
 */
package com.alvenor.mlphotomark.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvenor.mlphotomark.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class WebViewActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    WebView mWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_webview);
        // Must run before the title bar and WebView are set up below, since it finds both views.
        initView();
        //得到传递的值
        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        mIdTitleBar.setTitle(title);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView that the link was already handled by the
                // loadUrl call above, so it does not load it a second time.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        mWebView.loadUrl(mUrl);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mWebView = (WebView) findViewById(R.id.webView);
    }

}
