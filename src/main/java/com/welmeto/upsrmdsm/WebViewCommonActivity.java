package com.welmeto.upsrmdsm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the server's report page named by extra "MenuClick" in a WebView:
 * base URL + "/jsp/" + MenuClick + ".html" with the device id and the extras Ticket_ID and Site_ID.
 * Project mode pages come from the project server (pref ProjectCustUrl), the others from CustUrl.
 */
public class WebViewCommonActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "UnoPointGeoPosition";

    private static final List<String> PROJECT_PAGES = Arrays.asList("ScopeDashboard",
            "ProjectSummary", "PlanvsActualDashboard", "ViewActivity", "ViewBom");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_common);

        Intent intent = getIntent();
        String menuClick = intent.getStringExtra("MenuClick");

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String baseUrl = prefs.getString(PROJECT_PAGES.contains(menuClick) ? "ProjectCustUrl" : "CustUrl", "");
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        String url = baseUrl + "/jsp/" + menuClick + ".html?imei=" + encode(RandomNumberGeneration.GetRandomNumber(this))
                + "&Ticket_ID=" + encode(intent.getStringExtra("Ticket_ID"))
                + "&Site_ID=" + encode(intent.getStringExtra("Site_ID"));

        WebView webView = (WebView) findViewById(R.id.webViewCommon);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the report open inside this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
