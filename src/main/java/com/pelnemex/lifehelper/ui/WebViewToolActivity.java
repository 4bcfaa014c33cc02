/*
 * Shows a web page inside a WebView with a title bar, a progress bar, a retry view and a share
 * button. initParms reads the address from the "httpurl" extra, then findViews sets up the
 * WebView, installs the chrome and page clients, registers the local_obj bridge, appends a dhid
 * parameter, loads the page and pushes the address onto mUrls. The back button and back key pop
 * mUrls, restore mUrl from its new top and call checkPageCount to show or hide the close icon.
 * After each page loads, its HTML comes back through local_obj, where a description and an image
 * address are picked for sharing. The close button posts a WebViewEvent over EventBus, and every
 * registered instance finishes when it arrives.
 */
package com.pelnemex.lifehelper.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.pelnemex.lifehelper.JavascriptInterface.JavaScriptManager;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.event.WXShareEvent;
import com.pelnemex.lifehelper.event.WebViewEvent;
import com.pelnemex.lifehelper.net.CustomUtils;
import com.pelnemex.lifehelper.net.NetWorkEngine;
import com.pelnemex.lifehelper.share.ShareOrMoreView;
import com.pelnemex.lifehelper.ui.base.BaseWebViewActivity;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewToolActivity extends BaseWebViewActivity {
    /**
     * Filled from the "title" extra; if that is null or empty, the first received page title is
     * used instead. The share button passes it to the share dialog.
     */
    private String webPageTitle = "";
    /**
     * Addresses loaded by findViews. Within this class only findViews pushes, and the back button,
     * back key and retry button pop, so the stack holds at most one entry.
     */
    private Stack<String> mUrls = new Stack<>();
    @FindViewById(R.id.title_back)
    private ImageView mIv_back;
    @FindViewById(R.id.share_btn)
    private ImageView mIv_share;
    @FindViewById(R.id.title_main)
    private TextView mTv_title;
    @FindViewById(R.id.progressBar)
    private ProgressBar mWebProgress;
    @FindViewById(R.id.title_close)
    private ImageView mIv_close;
    @FindViewById(R.id.activity_empty_data_view)
    private View activity_empty_data_view;
    @FindViewById(R.id.empty_data_retry_button)
    private TextView empty_data_retry_button;
    private boolean isCurrentView;
    private Handler mHandler = new Handler();
    private int mAction_type;// 操作类型：2、分享
    private int mWebviewtype;
    private JavaScriptManager mJavaJsManager;// js交互管理类
    private Stack<String> mTitles = new Stack<>();
    /**
     * True only when a non-empty "httpurl" extra was given; it turns on appending of the dhid
     * query parameter.
     */
    private boolean isAddDhid = false;
    private String mConsultation;
    private String mInitUrl;
    /**
     * Current address as given, before NetWorkEngine.toServer changes it; it includes any dhid
     * parameter, and both sharing and the onPageFinished source script read it.
     */
    private String mUrl;
    private boolean isFirstPage = true;//是否首页
    /**
     * Set by the legacy onReceivedError and cleared by the retry button; while true, progress
     * reaching 100 does not show the WebView again.
     */
    boolean isNetError;

    /**
     * initParms reads the address only under the key "httpurl", so httpKey must be that for a page
     * to load. NEW_TASK lets a non-activity context start this screen.
     */
    public static void startActivity(Context activity, String httpKey, String httpVal, String title, int web_key) {

        Intent intent = new Intent(activity, WebViewToolActivity.class);
        intent.putExtra(httpKey, httpVal);
        intent.putExtra("title", title);
        intent.putExtra("web_key", web_key);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * shouldOverrideUrlLoading calls this with false, so the new screen shows the close icon and a
     * narrower title.
     */
    public static void startActivity(Context activity, String httpKey, String httpVal, boolean isFirstPage) {

        Intent intent = new Intent(activity, WebViewToolActivity.class);
        intent.putExtra("isFirstPage", isFirstPage);
        intent.putExtra(httpKey, httpVal);
        activity.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_tool_webview;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
        // findViews reads both mConsultation and isFirstPage, so these extras decide whether any
        // page loads and how the title bar looks.
        mConsultation = getIntent().getStringExtra("httpurl");
        webPageTitle = getIntent().getStringExtra("title");

        //从其他网页进入次网页
        isFirstPage = getIntent().getBooleanExtra("isFirstPage", true);
    }

    @Override
    public void initView(View view) {
        // Fills the @FindViewById fields; findViews uses them right away, so this call must come
        // first.
        InijectUtils.inject(this);

        mWebView = ((WebView) view.findViewById(R.id.webview));
        findViews();
    }

    @SuppressLint("JavascriptInterface")
    protected void findViews() {
        empty_data_retry_button.setOnClickListener(this);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        //http和https相互加载模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }
        // On API 16 and up, pages loaded from file URLs may not read other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        //缓存
        if (Tools.isConnected(TimeApplication.getInstance())) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mIv_back.setOnClickListener(this);
        mIv_share.setOnClickListener(this);
        mIv_close.setOnClickListener(this);
        // This delegating client stays in place only when no address is given; the block below
        // replaces it once an address exists.
        mWebView.setWebChromeClient(new DelegatingWebChromeClient(new WebChromeClient()) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Older file-chooser signatures all pass into the one-argument form.
                openFileChooser(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                // Saved so onActivityResult can answer the page; opening the picker again before a
                // result overwrites it.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                i.setType("image/*");
                WebViewToolActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
                return true;
            }

        });
        // With a null or empty extra, mUrl stays null, nothing is loaded and only the settings
        // above apply.
        if (mConsultation != null && (!"".equals(mConsultation))) {
            isAddDhid = true;
            mUrl = mConsultation;
        }

        // Screens opened from another page show the close icon and limit the title to 11 ems.
        if (!isFirstPage) {
            mIv_close.setVisibility(View.VISIBLE);
            mTv_title.setMaxEms(11);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            mInitUrl = mUrl;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookies can only be turned on from API 21.
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }
            // Replaces the delegating client set above; SimpleWebChromeClient now drives the
            // title, progress and file picking.
            mWebView.setWebChromeClient(new SimpleWebChromeClient());
            mWebView.setWebViewClient(new SimpleWebViewClient());

            mWebView.getSettings().setJavaScriptEnabled(true);
            String ua = mWebView.getSettings().getUserAgentString();
            if (ua != null && (!"".equals(ua))) {
                // The user agent is extended only when it splits on ';' into at least three parts.
                // For example, "Mozilla/5.0 (Linux; Android 10; Pixel)" splits into three parts
                // and gets app version, client, network type and language tokens appended after a
                // space.
                String[] str = ua.split("[;]");
                if (str.length >= 3) {
                    ua = mWebView.getSettings().getUserAgentString() + " ";
                    mWebView.getSettings().setUserAgentString(ua + "lifehelper/" + CustomUtils.getAppVersion(TimeApplication.getInstance()) + " " + "okhttp/4.2.2" + " " + "NetType/" + CustomUtils.getNetWorkType(CustomUtils.getNetworkState(TimeApplication.getInstance())) + " " + "Language/" + CustomUtils.getLocalLanguage());
                    CustomLog.e("WebView" + mWebView.getSettings().getUserAgentString());
                }
            }
            /*
             * js中调用本地java方法
             */
            mJavaJsManager = new JavaScriptManager();
            // Share data requested through JavaScriptManager comes back to
            // mWebJsCallBack.onResult.
            mJavaJsManager.setOnWebJsCallBack(mWebJsCallBack);
            // Removes any objects under these three names, so local_obj is the only bridge this
            // method adds.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            mWebView.removeJavascriptInterface("accessibility");

            // The script injected in onPageFinished calls local_obj.showSource with the page HTML.
            mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

            if (isAddDhid) {
                if (!mUrl.contains("dhid=")) {
                    mUrl = (mUrl + (mUrl.contains("?") ? "&" : "?")) + "dhid=" + CustomUtils.getAndroidId();
                }
            }
            // The WebView loads the server-mapped address, while mUrl and the stack keep the
            // unmapped one.
            String loadUrl = NetWorkEngine.toServer(mUrl);
            CustomLog.e("url =" + mUrl);

            // This activity receives download requests from the page.
            mWebView.setDownloadListener(this);
            mWebView.loadUrl(loadUrl);

            mUrls.push(mUrl);
        }
    }

    /**
     * Request code shared by both onShowFileChooser methods and onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri[]> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Other request codes go to the base class unchanged.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Without a pending page callback there is nothing to answer.
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            // A cancelled pick or a missing intent leaves result null.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            Log.i("mrl", result + " ");
            Uri[] uri = new Uri[1];
            uri[0] = result;
            // A cancelled pick answers null, else the page cannot open the picker again.
            mUploadMessage.onReceiveValue(uri[0] != null ? uri : null);
            // Cleared so a later result cannot answer the same callback twice.
            mUploadMessage = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Going back pops the top address and sets mUrl to the new top. For example, with
                // one entry the stack becomes empty, mUrl keeps its old value and checkPageCount
                // hides the close icon.
                if (null != mWebView && mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (mUrls.size() > 0) {
                        mUrls.pop();
                    }
                    if (mUrls.size() > 0) {
                        mUrl = mUrls.lastElement();
                    }
                    checkPageCount();
                } else {
                    // With no WebView history, SplashActivity is started first if HomeActivity is
                    // not alive, so closing this screen still leaves the app open.
                    if (!TimeApplication.getInstance().isHasActivity(HomeActivity.class.getSimpleName())) {
                        Intent intent = (new Intent(this, SplashActivity.class));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.title_close:
                // Every registered instance, this one included, finishes when the event arrives.
                // Because it is posted 100 ms later, the splash start below runs before any screen
                // closes.
                if (null != mHandler) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WebViewEvent webViewEvent = new WebViewEvent();
                            EventBus.getDefault().post(webViewEvent);

                        }
                    }, 100);
                }
                if (!TimeApplication.getInstance().isHasActivity(HomeActivity.class.getSimpleName())) {
                    Intent intent = (new Intent(this, SplashActivity.class));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.share_btn:
                // Action type 2 tells mWebJsCallBack.onResult to open the share dialog.
                mAction_type = 2;
                if (null == mUrl || mUrl.length() <= 0) {
                    // Without an address no page was loaded and there is nothing to share.
                    if (null != mJavaJsManager) {
                        // The share entity comes back asynchronously through
                        // mWebJsCallBack.onResult.
                        mJavaJsManager.getShareEntity(mWebView);
                    }
                } else {
                    // imgurl and cdesc hold whatever showSource last found and stay empty strings
                    // until a page supplies them.
                    ShareOrMoreView.showShareDialog(WebViewToolActivity.this, webPageTitle, mUrl, imgurl, cdesc);
                }

                break;
            case R.id.empty_data_retry_button://网络异常点击重试事件
                // Retrying while offline only shows a toast and leaves the error view in place.
                if (!Tools.isConnected(TimeApplication.getInstance())) {
                    Toast.makeText(this, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mUrls.empty()) {
                    mUrls.pop();
                }
                // Switches back to the network in case setup chose cache-only mode, and clears
                // isNetError so the WebView can show again at progress 100.
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                isNetError = false;
                // The retry button stays disabled until onProgressChanged reaches 100, which
                // blocks repeated taps.
                empty_data_retry_button.setEnabled(false);
                activity_empty_data_view.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                // Both views stay hidden for 500 ms before the reload, and the progress bar shows
                // while it runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.reload();
                    }
                }, 500);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it EventBus would keep a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            try {

                // Loading stops before the WebView is destroyed; any exception is only printed, so
                // teardown goes on.
                mWebView.stopLoading();
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same steps as the title back button, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            if (mUrls.size() > 0) {
                mUrls.pop();
            }
            if (mUrls.size() > 0) {
                mUrl = mUrls.lastElement();
            }
            checkPageCount();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TimeApplication.getInstance().isHasActivity(HomeActivity.class.getSimpleName())) {
                Intent intent = (new Intent(this, SplashActivity.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPause(this);
    }

    /**
     * 检测页面Stack的数据
     */
    public void checkPageCount() {

        // The close icon shows only when more than one address is stacked. INVISIBLE keeps its
        // space in the title bar, so the title does not shift.
        if (mUrls.size() > 1) {
            mIv_close.setVisibility(View.VISIBLE);
        } else {
            mIv_close.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * Receives JavaScriptManager results, which are posted to the main looper because they open
     * dialogs and read views.
     */
    private JavaScriptManager.OnWebJsCallBack mWebJsCallBack=new JavaScriptManager.OnWebJsCallBack(){

    @Override
    public void followWeChatDialogCallback(boolean flag) {

    }

    @Override
    public void onResult(String channel, final String desc, final String imageUrl) {

       new Handler(Looper.getMainLooper()).post(new Runnable() {
           @Override
           public void run() {
               switch (mAction_type) {
                   case 1:
                       break;
                   case 2:
                       //分享
                       ShareOrMoreView.showShareDialog(WebViewToolActivity.this, mTv_title.getText().toString(), mUrl.split("[?]dhid")[0].replace("showInApp=yes&",""), imageUrl, desc, mShareListener);
                       break;
                   default:
                       break;
               }
           }
       });

    }

    @Override
    public void onResult(String channel, String type, String url, String extra) {

    }

    @Override
    public void onFromPageType(String pageType) {

    }
};
    private ShareOrMoreView.OnShareListener mShareListener = new ShareOrMoreView.OnShareListener() {
        @Override
        public void onSucess() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebViewEvent event) {

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXShareEvent wxshare) {
        CustomLog.e("微信分享回调" + wxshare.shareType);
        if (null != wxshare && wxshare.shareType != 1) {
            int shareType = wxshare.shareType;
        }
    }

    /**
     * Decides where each link goes, shows the error view on load failures and, after each load,
     * sends the page source to local_obj.
     */
    private class SimpleWebViewClient extends WebViewClient

    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            //wx或tel协议处理
            if (null == url || "".equals(url)) {
                return false;
            }

            try {

                CustomLog.e("onPageFinished = onProgressChanged url=" + url);
                // The ACTION_VIEW intent is used for addresses the WebView should not load itself.
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));

                // Network addresses that contain this marker and resolve to an activity open in a
                // new WebViewToolActivity with isFirstPage false; otherwise the intent goes to an
                // external app when one can handle it.
                if (url.contains("jixiang")) {
                    if (Tools.isNetWorkUrl(url) && Tools.isIntentAvailable(getApplicationContext(), intent)) {
                        WebViewToolActivity.startActivity(WebViewToolActivity.this, "httpurl", url, false);
                        return true;
                    }
                    if (Tools.isIntentAvailable(getApplicationContext(), intent)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TimeApplication.getInstance().startActivity(intent);
                    }
                } else {
                    // Other network addresses load in this WebView without being pushed onto
                    // mUrls. Any other scheme goes to an app that can handle it, and NEW_TASK is
                    // needed because the application context is not an activity.
                    if (Tools.isNetWorkUrl(url)) {
                        mWebView.loadUrl(url);
                    } else if (Tools.isIntentAvailable(getApplicationContext(), intent)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TimeApplication.getInstance().startActivity(intent);
                    }
                }

            } catch (Exception e) {
                // Any failure while building or launching the intent is shown to the user as a
                // toast with its message.
                Toast.makeText(TimeApplication.getInstance(),
                        "打开应用异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            CustomLog.e("onPageFinished = onProgressChanged");
            // Only when an address was given, this script passes the document's html innerHTML,
            // wrapped in head tags, to local_obj.showSource.
            if (null != mUrl && mUrl.length() > 0) {
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            super.onPageFinished(view, url);

        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            CustomLog.e("onPageFinished = onProgressChanged" + error.getDescription());

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // isNetError stays true until the retry button clears it, so progress reaching 100
            // keeps the WebView hidden.
            if (errorCode != -10) {// -10：不支持的协议，不显示错误页

                isNetError = true;
                activity_empty_data_view.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
            CustomLog.e("onPageFinished = onProgressChanged=2222" + description+"=="+failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {

            CustomLog.e("onPageFinished = onReceivedSslError" + error);

            // The base handler cancels the load by default.
            super.onReceivedSslError(view, handler, error);

        }
    }

    /**
     * Replaces the delegating client once an address exists; it keeps the title bar and progress
     * bar in step with the page.
     */
    private class SimpleWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (null != title && (!"".equals(title))&& !title.contains("http")&&!title.contains("https")) {
                mTv_title.setText(title);
            }

            // Only the first title received fills an empty share title; later pages do not change
            // it.
            if(webPageTitle==null||webPageTitle.length()==0){
                webPageTitle = title;
            }

            if (!isAddDhid && null != mUrl) {
                mUrl.length();
            }

        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            CustomLog.e("onPageFinished = onProgressChanged" + (newProgress) + "");
            // At 100 the progress bar hides, the WebView shows unless a load error was seen, and
            // retry is enabled again. Any lower value shows the bar with that percentage.
            if (newProgress == 100) {
                CustomLog.e("onPageFinished = onProgressChanged");
                mWebProgress.setVisibility(View.GONE);
                if (!isNetError) {
                    mWebView.setVisibility(View.VISIBLE);
                }

                empty_data_retry_button.setEnabled(true);
            } else {
                mWebProgress.setVisibility(View.VISIBLE);
                mWebProgress.setProgress(newProgress);
            }
        }

        // This client replaces the one set first in findViews, so it opens the file picker too.
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);

            i.setType("image/*");
            WebViewToolActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
            return true;
        }

    }


    /**
     * Forwards each chrome callback to the wrapped client. Progress events are dropped, and every
     * non-empty title goes to the title bar, including ones that look like addresses.
     */
    abstract class DelegatingWebChromeClient extends WebChromeClient {
        private WebChromeClient mWrappedClient;

        protected DelegatingWebChromeClient(WebChromeClient client) {
            mWrappedClient = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mWrappedClient.onReceivedTitle(view, title);
            if (null != title && (!"".equals(title))) {
                mTv_title.setText(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mWrappedClient.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean preComposed) {
            mWrappedClient.onReceivedTouchIconUrl(view, url, preComposed);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            mWrappedClient.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            mWrappedClient.onHideCustomView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mWrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(WebView view) {
            mWrappedClient.onRequestFocus(view);
        }

        @Override
        public void onCloseWindow(WebView window) {
            mWrappedClient.onCloseWindow(window);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mWrappedClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mWrappedClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mWrappedClient.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mWrappedClient.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            mWrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            mWrappedClient.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            mWrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mWrappedClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public boolean onJsTimeout() {
            return mWrappedClient.onJsTimeout();
        }

        @Override
        @Deprecated
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            mWrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mWrappedClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mWrappedClient.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mWrappedClient.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            mWrappedClient.getVisitedHistory(callback);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            ((DelegatingWebChromeClient) mWrappedClient).openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            ((DelegatingWebChromeClient) mWrappedClient).openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            ((DelegatingWebChromeClient) mWrappedClient).openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    /**
     * Share image and description filled in by showSource. A page without a match leaves the
     * previous values in place.
     */
    String imgurl = "";
    String cdesc = "";

    /**
     * Bridge object registered as local_obj; showSource runs on the WebView's JavaScript bridge
     * thread, not on the main thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            try {

                // Only body elements are searched, so text and images in the head part are
                // ignored.
                Elements elements = Jsoup.parse(html)
                        .select("body");

                boolean isAddContent = false;
                boolean isAddImage = false;
                // The first paragraph longer than 20 characters that lacks a fixed phrase becomes
                // the description. For example, a 15-character paragraph is skipped and a
                // 25-character one after it is chosen.
                for (Element element : elements) {
                    Elements paragraphs = element.select("p");
                    for (Element paragraph : paragraphs) {
                        String text = paragraph.text();
                        if (null != text && text.length() > 20 && !text.contains("吉祥日历")) {
                            cdesc = text;
                            Log.e("tt", "cdesc:" + cdesc);
                            isAddContent = true;
                            break;
                        }
                    }
                    if (isAddContent) {
                        break;
                    }

                }
                // The first img with a non-empty data-src or src becomes the share image, with
                // data-src preferred. For example, an img with data-src "a.jpg" and src "b.jpg"
                // gives "a.jpg".
                for (Element element : elements) {
                    Elements images = element.select("img");
                    if (isAddImage) {
                        break;
                    }
                    for (Element image : images) {
                        String src = image.attr("src");
                        String data_src = image.attr("data-src");
                        String srcs = image.toString();
                        Log.e("src", "src:" + src + " datasrc:" + data_src + " string:" + srcs);
                        Log.e("imageShareUrl =", data_src.length() + "");
                        if (data_src != null && data_src.length() > 0) {

                            imgurl = data_src;
                            Log.e("imageShareUrl =", imgurl);
                            isAddImage = true;
                            break;
                        } else if (src != null && src.length() > 0) {

                            imgurl = src;
                            Log.e("imageShareUrl =", imgurl);
                            isAddImage = true;
                            break;
                        }

                    }
                }

                if (isAddImage && isAddContent) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

            } catch (Exception e) {

            }
        }
    }

}
