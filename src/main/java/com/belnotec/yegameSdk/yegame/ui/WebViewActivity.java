/*
 * Hosts a full-screen WebView that runs an H5 game and links it to the BelnoTecSDK. Startup runs
 * onCreate, then the permission check, then initSdk; the SDK's init callback reads gameUrl from
 * the init result and loads it. Page script calls into the SDK through the JsBridge object exposed
 * as yesdk, and SDK callbacks travel back by loading javascript: URLs that call asgd functions on
 * the page. Activity lifecycle events are forwarded to the SDK before the superclass handles them.
 */
package com.belnotec.yegameSdk.yegame.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.sdk.inner.platform.ControlCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    private YEWebview webView;
    private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();
    /**
     * Set only by the init callback and shared with onLogout, which reloads it, and with the link
     * filter, which compares hosts against it; null until init succeeds.
     */
    private String gameUrl;

    /**
     * Wraps SDK data in the success envelope the page expects; data is inserted verbatim, so it
     * must already be valid JSON. The two replaceAll calls rename keys anywhere in the string,
     * values included, e.g. {"token_bg":"x"} becomes
     * {"state":{"code":1,"msg":""},"data":{"token":"x"}}.
     */
    private String buildJsonResult(String data) {
        String result = "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":" + data + "}";
        result = result.replaceAll("token_bg", "token");
        result = result.replaceAll("sdkUsername", "sdkUserName");
        return result;
    }

    private void initSdk() {
        // Each callback posts its WebView work through sdkRunOnMainThread, since WebView methods
        // must run on the UI thread.
        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {
            @Override
            public void onExit() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WebViewActivity.this.finish();
                        // finish alone would leave the process alive; System.exit(0) ends it right
                        // after.
                        System.exit(0);
                    }
                });
            }

            @Override
            public void onInit() {
                try {
                    JSONObject jsonObject = new JSONObject(GameSdkManager.getInstance().getInitResult());
                    // Only a state code of 1 counts as success; a missing code reads as 0, and an
                    // empty gameUrl leaves the page unloaded.
                    if (jsonObject.optJSONObject("state").optInt("code",0)==1){
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject extension = data.optJSONObject("extension");
                        gameUrl = extension.optString("gameUrl");
                        LogUtil.i(gameUrl+"=========");
                        if (!TextUtils.isEmpty(gameUrl)){
                            sdk.sdkRunOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(gameUrl);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginResult(SDKToken token) {
                final String data = buildJsonResult(token.toString());
                Log.d("MergeSDK", "onLoginResult");
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns the JSON into a JavaScript string literal, so
                        // asgdLoginCallback receives a string it must parse, not an object.
                        webView.loadUrl("javascript:asgdLoginCallback(" + JSONObject.quote(data) + ")");
                    }
                });
            }

            @Override
            public void onLogout() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logging out reloads the game from its start URL, replacing the current
                        // page.
                        webView.loadUrl(gameUrl);
                    }
                });
            }

            @Override
            public void onPayResult(final String payResult) {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:asgdPayResult(" + JSONObject.quote(payResult) + ")");
                    }
                });

            }

            @Override
            public void onResult(final int code, final String message) {
                LogUtil.i(code+"==========");
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code is wrapped in single quotes, so the page receives it as a
                        // string such as '0'; message is not passed on.
                        webView.loadUrl("javascript:asgdResult('" + code + "')");
                    }
                });
            }
        });
        // App id and key come from the manifest meta-data entries YESDK_APPID and YESDK_APPKEY.
        BelnoTecSDK.getInstance().sdkInit(this, true,SDKTools.getMetaData(this,"YESDK_APPID"),SDKTools.getMetaData(this,"YESDK_APPKEY"));

    }

    private void configureWebView() {
        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        // Wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        //设置js可以直接打开窗口，如window.open()，默认为false
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");

        CookieManager cookieManager= CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie control was added in API 21; below it the call is skipped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // DOM storage lets the page keep localStorage data.
        settings.setDomStorageEnabled(true);
        //滚动条覆盖在WebView上
        webView.setVerticalScrollbarOverlay(true);

        webView.setWebChromeClient(new WebChromeClient() {
            //处理javascript中的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Defers to the default handling, so alerts behave as if no override existed.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Like the other lifecycle methods below, hands the event to the SDK before the superclass
        // sees it.
        this.sdk.sdkonActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; it closes only if the
        // SDK then calls onExit.
        BelnoTecSDK.getInstance().sdkExit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new YEWebview(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        setContentView(webView);
        configureWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //只有游戏自己的站点在本页打开(可调用yesdk), 其他链接交给浏览器
                if (gameUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(gameUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    // Links on other hosts, and every link before gameUrl is known, open in an
                    // external app; with no app for the scheme the exception is printed and the
                    // click does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches means the WebView never loads a link by itself;
                // same-host pages are loaded explicitly through loadUrl.
                return true;
            }
        });
        // Transparent, so the window background shows through until the page draws.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Page script reaches the JsBridge methods as window.yesdk, e.g. yesdk.apkLogin().
        webView.addJavascriptInterface(new JsBridge(),"yesdk");
        // Without the permissions, initSdk waits for onRequestPermissionsResult.
        if (SDKTools.isPermission(this)){
            initSdk();
        } else {
            SDKTools.checkPermission(this);
        }
    }

    @Override
    public void onDestroy() {
        this.sdk.sdkonDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.sdk.sdkonNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        this.sdk.sdkonPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        // initSdk runs only when the loop reaches the last entry with every earlier one granted;
        // the first denial finishes the activity. E.g. grants [granted, denied, granted] stop at
        // index 1 and close; an empty result array, as from a cancelled request, does neither.
        if (requestCode == SDKTools.PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (i == permissions.length - 1) {
                        initSdk();
                    }
                } else {
                    finish();
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        this.sdk.sdkonRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        this.sdk.sdkonResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        this.sdk.sdkonStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        this.sdk.sdkonStop();
        super.onStop();
    }

    public class JsBridge {

        @JavascriptInterface
         public void apkCheckRedState(final boolean redState){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only logs the received flag.
                    Log.i("gameSDK","apkCheckRedState:"+redState);
                }
            });
        }

        @JavascriptInterface
        public void apkExit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkExit();
                }
            });
        }
        @JavascriptInterface
        public void apkLogin() {
            LogUtil.i("apkLogin=======");
            BelnoTecSDK.getInstance().sdkLogin();
        }
        @JavascriptInterface
        public void apkLogout() {
            LogUtil.i("apkLogout=======");

            sdk.sdkLogout();
        }
        @JavascriptInterface
        public void apkPay(int price, String serverName,String serverId, String roleName,String roleId, String productName,String productId, String selectServ, String orderId,int roleZhanliPW) {
            final PayParams payParams = new PayParams();
            // Ratio and buy count are fixed at 1; price is passed through as the page sends it.
            payParams.setRatio(1);
            payParams.setProductID(productId);
            payParams.setProductName(productName);
            payParams.setPrice(price);
            payParams.setBuyNum(1);
            payParams.setRoleID(roleId);
            payParams.setRoleName(roleName);
            payParams.setServerID(serverId);
            payParams.setServerName(serverName);
            // selectServ travels as the order extension and roleZhanliPW fills the role level
            // field.
            payParams.setExtension(selectServ);
            payParams.setOrderID(orderId);
            payParams.setRoleLevel(roleZhanliPW);
            LogUtil.i("start apkpay:"+payParams);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkPay(payParams,true);
                }
            });

        }
        @JavascriptInterface
        public void apkSubmitInfo(int dataType,String roleId,String roleName,String roleLevel,
                                  int serverId,String serverName,int roleCTime,int roleZsLevel){
            LogUtil.i("apkSubmitInfo");
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(dataType);
            userExtraData.setRoleID(roleId);
            userExtraData.setRoleName(roleName);
            userExtraData.setRoleLevel(roleLevel);
            userExtraData.setRoleCTime(roleCTime);
            // Pay level and extension are fixed, so the page cannot set them.
            userExtraData.setPayLevel("0");
            userExtraData.setServerID(serverId);
            userExtraData.setServerName(serverName);
            userExtraData.setExtension("");
            userExtraData.setRoleZsLevel(roleZsLevel);
            sdk.sdkSubmit(userExtraData);
        }
        @JavascriptInterface
        public void apkSwitch() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkSwitch();
                }
            });
        }
        @JavascriptInterface
        public String apkVersion() {
            // Returns the SDK type held by GameSdkManager.
            return GameSdkManager.getInstance().getSdkType();
        }


        @JavascriptInterface
        public String apkgetUdid() {
            return ControlCenter.getInstance().getBaseInfo().UUID;
        }

        @JavascriptInterface
        public String getRealAppid() {
            String appid = "";
            // A missing data, extension or appid key makes getJSONObject or getString throw, and
            // the catch turns that into an empty string, as an empty init result also does.
            if (!TextUtils.isEmpty(GameSdkManager.getInstance().getInitResult())) {
                try {
                    appid = new JSONObject(GameSdkManager.getInstance().getInitResult()).getJSONObject("data").getJSONObject("extension").getString("appid");
                } catch (Exception e) {
                    appid = "";
                }
            }
            return appid;
        }

    }
}
