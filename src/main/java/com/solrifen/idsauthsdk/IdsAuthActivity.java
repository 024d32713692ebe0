/*
 * Runs a WebView sign-in against an identity server and returns the outcome to the calling
 * activity as a result intent. onCreate reads the server URL, app id, secret and nav-bar flag from
 * the launching intent. setupWebView then opens the auth page. When the page redirects to the
 * server's default page carrying mobile_code, the redirect is intercepted, fetchTokenByCode swaps
 * the code for a token, and the token is used to fetch the user profile. Every exit path puts
 * extras into an intent, calls setResult and finishes, while the shared loggedIn flag keeps the
 * exchange to one run.
 */
package com.solrifen.idsauthsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import common.login.api.UserProfileApi;
import common.web.api.http.HttpRequestClient;
import common.web.api.http.StringResponseHandler;

import java.io.File;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.json.JSONObject;

@NBSInstrumented
public final class IdsAuthActivity extends Activity {
    /**
     * Bound from the layout in initViews, and every other method dereferences it, so initViews
     * must run before anything else.
     */
    public WebView webView;
    public boolean hideNavBar;
    public String oauthUrl;
    public String appId;
    public String appSecret;
    /**
     * Set when a code is first seen, so later redirects load normally instead of starting a second
     * exchange.
     */
    public boolean loggedIn;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        File cacheDir = new File(this.getCacheDir(), "ids_auth_sdk");
        WebSettings settings = this.webView.getSettings();
        this.webView.setVerticalScrollBarEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setDefaultTextEncodingName("utf-8");
        // Page requests skip the HTTP cache and always go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // 0x800000 is 8 × 1024 × 1024 = 8388608 bytes, the limit for the app cache under the SDK's
        // cache folder.
        settings.setAppCacheMaxSize(0x800000);
        settings.setAppCachePath(new File(cacheDir, "cache").getAbsolutePath());
        // Exposes this activity's @JavascriptInterface methods to page script under the global
        // name android_mamp, so the page can call android_mamp.getAndroidSysVersion().
        this.webView.addJavascriptInterface(this, "android_mamp");
        WebView targetView = this.webView;
        NBSWebViewClient client = new NBSWebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding, so the page does
                // not display.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, which covers empty URLs,
                // anything other than the default page under oauthUrl, and every URL after a code
                // has been taken.
                if(TextUtils.isEmpty(url) || !url.startsWith(IdsAuthActivity.getOauthUrl(IdsAuthActivity.this) + "/mobile/default.html") || IdsAuthActivity.isLoggedIn(IdsAuthActivity.this)) {
                    return false;
                }

                String mobileCode = IdsAuthActivity.this.extractMobileCode(url);
                if(!TextUtils.isEmpty(mobileCode)) {
                    // Set before the request starts, so a repeated redirect while the token call
                    // is still running is not intercepted a second time.
                    IdsAuthActivity.this.loggedIn = true;
                    IdsAuthActivity.this.fetchTokenByCode(mobileCode);
                }

                // The default page is never loaded, even when it carries no code; in that case
                // nothing further happens and the previous page stays shown.
                return true;
            }
        };
        if(!(targetView instanceof WebView)) {
            targetView.setWebViewClient(client);
        }
        else {
            NBSWebLoadInstrument.setWebViewClient(targetView, client);
        }

        // The path is appended directly to oauthUrl, so oauthUrl is expected without a trailing
        // slash; it and appId must already have been copied from the intent.
        String targetUrl = String.format("%s/mobile/auth?appId=%s", this.oauthUrl, this.appId);
        this.loadUrl(targetUrl);
    }

    /**
     * Static accessors let the anonymous client and response callbacks read the outer fields.
     */
    public static String getOauthUrl(IdsAuthActivity activity) {
        return activity.oauthUrl;
    }

    public static boolean isLoggedIn(IdsAuthActivity activity) {
        return activity.loggedIn;
    }

    public static String getAppId(IdsAuthActivity activity) {
        return activity.appId;
    }

    /**
     * These empty defaults hold only until initViews overwrites them from the launching intent.
     */
    public IdsAuthActivity() {
        super();
        this.oauthUrl = "";
        this.appId = "";
        this.appSecret = "";
        this.loggedIn = false;
    }

    /**
     * Posts appId, code and sign to getTokenByCode, and every outcome ends by finishing the
     * activity with a result.
     */
    public void fetchTokenByCode(final String code) {
        HttpRequestClient httpClient = new HttpRequestClient();
        RequestParams params = new RequestParams();
        params.put("appId", this.appId);
        params.put("code", code);
        try {
            // sign = Base64(MD5(appId + code + appSecret)) without line breaks or spaces
            byte[] signBytes = Base64.encode(MessageDigest.getInstance("MD5").digest((this.appId + code + this.appSecret).getBytes()), Base64.DEFAULT);
            params.put("sign", new String(signBytes, 0, signBytes.length, "UTF-8").replaceAll("[\r\n ]", ""));
        }
        catch(Exception signError) {
            signError.printStackTrace();
        }

        httpClient.request(String.format("%s/mobile/getTokenByCode", this.oauthUrl), params, new StringResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("message", throwable.getMessage());
                resultIntent.putExtra("mobile_code", code);
                // Failure results use code -1 with the mobile code attached, while the full
                // success path uses 1.
                IdsAuthActivity.this.setResult(-1, resultIntent);
                IdsAuthActivity.this.finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Declared as a final local so the nested profile callback can capture it.
                final int successCode = 1;
                try {
                    // JSONObject.get throws when the body is not JSON or lacks a token key; that
                    // exception and a non-string token both fall through to the failure result
                    // below.
                    Object tokenValue = new JSONObject(responseString).get("token");
                    if(tokenValue instanceof String) {
                        final String token = (String)tokenValue;
                        // Hands the token to UserProfileApi with the same server and app id, and
                        // that callback, not this one, decides the final result.
                        UserProfileApi.fetchUserProfile(IdsAuthActivity.getOauthUrl(IdsAuthActivity.this), IdsAuthActivity.getAppId(IdsAuthActivity.this), token, new UserProfileApi.ProfileCallback() {
                            @Override
                            public void onFailure(String message) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("token", token);
                                resultIntent.putExtra("message", String.format("fail - %s", message));
                                IdsAuthActivity.this.setResult(-1, resultIntent);
                                IdsAuthActivity.this.finish();
                            }

                            @Override
                            public void onSuccess(String userProfile) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("userProfile", userProfile);
                                resultIntent.putExtra("token", token);
                                resultIntent.putExtra("message", "success");
                                IdsAuthActivity.this.setResult(successCode, resultIntent);
                                IdsAuthActivity.this.finish();
                            }
                        });
                        // Returning here keeps the failure block below from finishing the activity
                        // before the profile call answers.
                        return;
                    }
                }
                catch(Exception parseError) {
                    parseError.printStackTrace();
                }

                // Reached on a parse error or a non-string token, with the raw response body
                // placed in the message.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("message", String.format("getTokenByCode fail - %s", responseString));
                resultIntent.putExtra("mobile_code", code);
                IdsAuthActivity.this.setResult(-1, resultIntent);
                IdsAuthActivity.this.finish();
            }
        });
    }

    /**
     * Returns everything after the first "mobile_code=" in the percent-decoded URL, or "" when the
     * raw URL lacks it; for example, "...default.html?mobile_code=ab%2Bc&s=1" yields "ab+c&s=1",
     * trailing parameters included.
     */
    public String extractMobileCode(String url) {
        String mobileCode = "";
        if(url.contains("mobile_code=")) {
            mobileCode = Uri.decode(url).split("mobile_code=", 2)[1];
        }

        return mobileCode;
    }

    @JavascriptInterface
    public String getAndroidSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ids_auth_layout);
        this.initViews();
    }

    private void initViews() {
        Intent intent = this.getIntent();
        if(intent != null) {
            // getStringExtra gives null for a missing key, which replaces the empty defaults.
            this.oauthUrl = intent.getStringExtra("oauthUrl");
            this.appId = intent.getStringExtra("oauthAppId");
            this.appSecret = intent.getStringExtra("oauthAppSecret");
            this.hideNavBar = intent.getBooleanExtra("hideNavBar", false);
        }

        // The title bar is hidden only when hideNavBar is true, and it defaults to shown.
        int visibility = View.GONE;
        RelativeLayout titleBar = (RelativeLayout)this.findViewById(R.id.rl_title_bar);
        this.webView = (WebView)this.findViewById(R.id.identity_webview);
        TextView cancelButton = (TextView)this.findViewById(R.id.cancelBtn);
        if(!this.hideNavBar) {
            visibility = View.VISIBLE;
        }

        titleBar.setVisibility(visibility);
        this.loggedIn = false;
        // Must follow the view lookups and extras above, since it configures webView and builds
        // the URL from oauthUrl and appId.
        this.setupWebView();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Finishes without calling setResult, so the caller receives the default cancelled
                // result with no data.
                IdsAuthActivity.this.finish();                NBSActionInstrumentation.onClickEventExit();

            }
        });
    }

    /**
     * Posts appId and token to "/mobile/userProfile" and passes the raw response body back as the
     * userProfile extra, with 1 on success and -1 plus the failure message otherwise.
     */
    public void requestUserProfile(String token) {
        HttpRequestClient httpClient = new HttpRequestClient();
        RequestParams params = new RequestParams();
        params.put("appId", this.appId);
        params.put("token", token);
        httpClient.request(this.oauthUrl + "/mobile/userProfile", params, new StringResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("token", token);
                resultIntent.putExtra("message", String.format("fail - %s", throwable.getMessage()));
                IdsAuthActivity.this.setResult(-1, resultIntent);
                IdsAuthActivity.this.finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("userProfile", responseString);
                resultIntent.putExtra("token", token);
                resultIntent.putExtra("message", "success");
                IdsAuthActivity.this.setResult(1, resultIntent);
                IdsAuthActivity.this.finish();
            }
        });
    }
}
