/*
 * Screen that shows a fixed web page in a WebView, with a back button and an ad banner. onCreate
 * inflates the layout, then findViews binds the toolbar and back button before initViews sets the
 * WebView client, loads the page and wires the back button to onBackPressed. Each onStart looks up
 * the banner container again and passes it, with this activity, to AdManagerCas.checkBanner.
 * onBackPressed runs the default back handling and then the BaseUtils swipe-back helper.
 */
package com.bramerel.vault.calculator.informarion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.AdManagerCas;
import com.bramerel.vault.calculator.utils.BaseUtils;

public class Privacy_Policy_Activity extends Base_Activity {

    public WebView web_Informtation;
    public ImageView img_Back;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_policy);
        // findViews must run first, because initViews attaches a listener to img_Back, which stays
        // null until findViews assigns it.
        findViews();
        initViews();
    }

    public final void findViews() {
        toolbar = findViewById(R.id.Toolbar);
        img_Back = findViewById(R.id.btn_back);
    }

    public final void initViews() {
        web_Informtation = findViewById(R.id.web_Informtation);
        web_Informtation.setWebViewClient(new MyWebViewClient());
        web_Informtation.loadUrl("https://photo-vault.example/");
        web_Informtation.reload();
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Loads each link the page requests into this same WebView, then returns the base
            // class's decision.
            webView.loadUrl(webResourceRequest.getUrl().toString());
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        bannerView = findViewById(R.id.banner_container);
        AdManagerCas.getInstance(this).checkBanner(bannerView, this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
