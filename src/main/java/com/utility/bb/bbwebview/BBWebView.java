/*
 * Wraps an inner WebView in a RelativeLayout and adds a bottom toolbar of image buttons and a thin
 * top progress view; most WebView API calls are forwarded to the inner WebView unchanged. The
 * constructor calls init, which creates the WebView, then the toolbar, then the progress view. The
 * WebView gets an internal WebViewClient and WebChromeClient that update the toolbar buttons and
 * the progress view, then pass each callback to the client the caller stored with setWebViewClient
 * or setWebChromeClient, or to the default behavior when none is stored. When the toolbar is
 * enabled, vertical swipes on the WebView hide or show it. Each toolbar tap goes to onClick, which
 * uses the listener registered for the button's tag or else the default OnClickListener actions.
 */
package com.utility.bb.bbwebview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener of every toolbar button and as the touch listener of the inner
 * WebView; both callbacks pass events on to listeners held in the fields below.
 */
public class BBWebView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener{
    /**
     * Toolbar height in dp. dp2px converts it both for the toolbar's layout height and for the
     * distance its show and hide animations travel.
     */
    int toolHeight = 45;
    /**
     * Created in init, so it is still null while the RelativeLayout super constructor runs.
     */
    WebView mWebview;

    /**
     * The caller's client. It is never installed on mWebview; the internal client set in
     * initToolBar reads this field on every callback, so a later setWebViewClient takes effect at
     * once.
     */
    WebViewClient webViewClient;
    WebChromeClient webChromeClient;
    /**
     * Filled by the overridden setOnTouchListener and called from onTouch for touches on the inner
     * WebView.
     */
    OnTouchListener touchListener;

    /**
     * Caller-supplied actions keyed by button tag. They are checked before the default actions,
     * and a second registration for the same tag replaces the first.
     */
    HashMap<String, OnClickListener> listenerHashMap = new HashMap<>();
    /**
     * Fallback for every tag without an entry in listenerHashMap.
     */
    OnClickListener currentClickListener = new OnClickListener();

    /**
     * Set in init. Each BBWebView keeps its own, and the default button actions in OnClickListener
     * start activities from the context of the view whose button was tapped.
     */
    Context currentContext;

    /**
     * The key listener is attached to the inner WebView, not to this layout, because
     * dispatchKeyEvent below sends key events only to the WebView.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        mWebview.setOnKeyListener(l);
    }

    public BBWebView(Context context) {
        this(context,null);
    }

    public BBWebView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * All three constructors end here. init runs only after super returns, so a View method that
     * this class overrides and that the super constructor calls sees mWebview as null.
     */
    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The default toolbar shows, from left to right, BACK, NEXT, REFRESH and CLOSE. SHARE is
     * available only through setButtons.
     */
    public void init(Context context){
        BUTTON[] buttons = {BUTTON.BACK, BUTTON.NEXT, BUTTON.REFRESH, BUTTON.CLOSE};
        init(context,buttons);
    }

    public WebView getWebview() {
        return mWebview;
    }

    private void init(Context context, BUTTON[] buttons){
        // An anonymous WebView subclass records where a gesture began, so that a swipe can toggle
        // the toolbar while the page still scrolls normally.
        mWebview = new WebView(context){
            // A _touchY of zero means no gesture is being tracked. ACTION_UP sets both values back
            // to zero.
            float _touchX = 0, _touchY = 0;
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                if(isEnableToolBar){
                    // super runs first so the page keeps its normal scrolling. The value returned
                    // is the WebView's own, whether or not the toolbar was toggled.
                    boolean handled = super.onTouchEvent(e);

                    switch (e.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            _touchY = e.getY();
                            _touchX = e.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves that come before any recorded ACTION_DOWN are ignored.
                            if (_touchY != 0)
                            {
                                float nowTouchX = e.getX();
                                float nowTouchY = e.getY();

                                // a mostly vertical swipe hides (up) or shows (down) the toolbar
                                if (Math.abs(_touchY - nowTouchY) > Math.abs(_touchX - nowTouchX))
                                {
                                    // The threshold is 50 raw pixels, not dp. Example: down at
                                    // y=400 and a move to y=340 gives 60 > 50, so the toolbar
                                    // hides and the anchor moves to 340. A further 50 px is then
                                    // needed before the next toggle, and openToolBar ignores
                                    // repeats in the same direction.
                                    if (_touchY - nowTouchY > 50)
                                    {
                                        // Moving the anchor to the current point measures the next
                                        // toggle from here, not from the original touch-down.
                                        _touchY = nowTouchY;
                                        BBWebView.this.openToolBar(false);
                                    }
                                    else if (_touchY - nowTouchY < -50)
                                    {
                                        // A downward swipe of more than 50 px, for example from
                                        // 300 to 360, shows the toolbar.
                                        _touchY = nowTouchY;
                                        BBWebView.this.openToolBar(true);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            _touchY = 0;
                            _touchX = 0;
                            break;
                    }
                    return handled;
                }

                // With the toolbar disabled no gesture is tracked, and the WebView handles touches
                // as usual.
                return super.onTouchEvent(e);
            }
        };
        // onTouch returns false, so the WebView still gets and handles every touch after the
        // caller's listener has seen it.
        mWebview.setOnTouchListener(this);
        // Must be set before initToolBar and initProgressBar, which use it to build views and to
        // convert dp.
        currentContext = context;
        mWebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The WebView is added first. The toolbar and progress view are added later, so
        // RelativeLayout draws them on top of it.
        this.addView(mWebview);

        initToolBar(buttons);
        initProgressBar();
    }

    /**
     * Kept so that onPageStarted can update their image and enabled state. Each is assigned only
     * when its BUTTON is in the list being built.
     */
    ImageButton btnBack, btnNext;
    /**
     * Builds the toolbar from the given button list and installs a new internal WebViewClient.
     * Calling it again through setButtons replaces both.
     */
    private void initToolBar(BUTTON[] buttons){

        // Rebuilding from setButtons removes the old toolbar first, so only one is attached at a
        // time. Buttons added with addButton are discarded along with it, and the new toolbar
        // starts hidden.
        if(toolBarLayout != null && toolBarLayout.getParent() != null){
            ((ViewGroup)toolBarLayout.getParent()).removeView(toolBarLayout);
        }

        // Full width, toolHeight dp tall, anchored to the bottom. Example: 45 dp at density 2.0
        // gives 90 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(currentContext,toolHeight));
        lp.addRule(ALIGN_PARENT_BOTTOM);

        toolBarLayout = new LinearLayout(currentContext);
        toolBarLayout.setLayoutParams(lp);
        toolBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolBarLayout.setBackgroundColor(Color.BLACK);
        // The toolbar starts hidden, and isShowToolBar is reset to match, so the next
        // openToolBar(true) animates it in.
        toolBarLayout.setVisibility(GONE);
        isShowToolBar = false;

        // Buttons are placed in array order. A value listed twice adds two buttons, and for BACK
        // or NEXT the field keeps the last one.
        for(BUTTON button : buttons){
            switch (button){
                case BACK:{
                    // The second drawable is the pressed image, so back_disabled also appears
                    // while the button is held down. The share, reload and close buttons follow
                    // the same pattern.
                    btnBack = creatButton(R.drawable.back,R.drawable.back_disabled, "back");
                    // Shows the disabled image until the first onPageStarted sets the real image
                    // and enabled state from the history.
                    btnBack.setImageResource(R.drawable.back_disabled);
                    toolBarLayout.addView(btnBack);
                }break;
                case NEXT:{
                    btnNext = creatButton(R.drawable.next,R.drawable.next_disabled, "next");
                    btnNext.setImageResource(R.drawable.next_disabled);
                    toolBarLayout.addView(btnNext);
                }break;
                case SHARE:{
                    ImageButton btnShare = creatButton(R.drawable.share,R.drawable.share_disabled, "share");
                    toolBarLayout.addView(btnShare);
                }break;
                case REFRESH:{
                    ImageButton btnReload = creatButton(R.drawable.reload,R.drawable.reload_disabled, "reload");
                    toolBarLayout.addView(btnReload);
                }break;
                case CLOSE:{
                    ImageButton btnClose = creatButton(R.drawable.close,R.drawable.close_disabled, "close");
                    toolBarLayout.addView(btnClose);
                }break;
            }
        }

        // Added after the WebView so it is drawn over the bottom of the page.
        addView(toolBarLayout);

        // This client is created on every initToolBar call, but it always forwards to the
        // webViewClient field, so the caller's client survives a setButtons call.
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(webViewClient!=null)
                    return webViewClient.shouldOverrideUrlLoading(view, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(webViewClient!=null)
                    webViewClient.onPageFinished(view, url);
                else
                    super.onPageFinished(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Back and next states are refreshed at the start of every page load from the
                // WebView's own history before the caller's client is notified. Example: after the
                // first page, canGoBack is false, so back stays disabled.
                if(btnBack!=null){
                    if(view.canGoBack()){
                        btnBack.setImageResource(R.drawable.back);
                        btnBack.setEnabled(true);
                    }
                    else{
                        btnBack.setImageResource(R.drawable.back_disabled);
                        btnBack.setEnabled(false);
                    }
                }

                if(btnNext!=null){
                    if(view.canGoForward()){
                        btnNext.setImageResource(R.drawable.next);
                        btnNext.setEnabled(true);
                    }
                    else{
                        btnNext.setImageResource(R.drawable.next_disabled);
                        btnNext.setEnabled(false);
                    }
                }

                // Forwarded after the buttons are updated, so the caller's onPageStarted already
                // sees the new toolbar state.
                if(webViewClient!=null)
                    webViewClient.onPageStarted(view, url, favicon);
                else
                    super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(webViewClient!=null)
                    webViewClient.onReceivedError(view, errorCode, description, failingUrl);
                else
                    super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if(webViewClient!=null)
                    webViewClient.onReceivedError(view, request, error);
                else
                    super.onReceivedError(view, request, error);
            }

            // With no caller client, the default WebViewClient handling applies, which cancels the
            // load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if(webViewClient!=null)
                    webViewClient.onReceivedSslError(view, handler, error);
                else
                    super.onReceivedSslError(view, handler, error);
            }

            // The next callbacks follow the same pattern: the caller's client when one is set,
            // otherwise the WebViewClient default.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                if(webViewClient!=null)
                    return webViewClient.shouldOverrideKeyEvent(view, event);
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                if(webViewClient!=null)
                    webViewClient.onUnhandledKeyEvent(view, event);
                else
                    super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                if(webViewClient!=null)
                    webViewClient.onScaleChanged(view, oldScale, newScale);
                else
                    super.onScaleChanged(view, oldScale, newScale);
            }
        });
    }

    /**
     * Starts at progress 0 and is shown or hidden by the internal chrome client.
     */
    ProgressView progressView;
    /**
     * When false, the chrome client leaves the progress view unchanged.
     */
    boolean isEnableProgress = true;
    private void initProgressBar(){
        // Full width, 4 dp tall, anchored to the top of the layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(currentContext, 4));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        progressView = new ProgressView(currentContext);
        progressView.setLayoutParams(lp);
        progressView.setProgress(0);
        // Added last, so it is drawn above both the WebView and the toolbar.
        addView(progressView);

        // Unlike the view client, this chrome client is installed only once, in init.
        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100. Any value below 100 makes the bar visible, and
                // 100 hides it after a short delay.
                if(isEnableProgress){
                    progressView.setProgress(newProgress);
                    if(newProgress == 100){
                        // hide the bar shortly after loading completes
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                    // post queues the Runnable on the thread that owns
                                    // progressView, so setVisibility runs on the UI thread.
                                    progressView.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            try{
                                                progressView.setVisibility(GONE);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    else
                        progressView.setVisibility(VISIBLE);
                }

                // The caller's chrome client receives every progress update, whether or not the
                // progress bar is enabled.
                if(webChromeClient!=null)
                    webChromeClient.onProgressChanged(view, newProgress);
                else
                    super.onProgressChanged(view, newProgress);
            }

            // This callback and the JavaScript dialog and console callbacks below go to the
            // caller's chrome client when one is set, otherwise to the WebChromeClient default.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if(webChromeClient!=null)
                    return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if(webChromeClient!=null)
                    return webChromeClient.onJsAlert(view, url, message, result);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if(webChromeClient!=null)
                    return webChromeClient.onJsConfirm(view, url, message, result);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if(webChromeClient!=null)
                    return webChromeClient.onJsPrompt(view, url, message, defaultValue, result);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if(webChromeClient!=null)
                    return webChromeClient.onConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Default toolbar actions, chosen by the button's String tag. Tags not listed in the switch do
     * nothing. They act on the BBWebView whose toolbar holds the tapped button.
     */
    public static class OnClickListener{
        /**
         * Finds the owning BBWebView two levels up: the button's parent is toolBarLayout, whose
         * parent is the BBWebView. It therefore works only for buttons placed directly in the
         * toolbar.
         */
        public void onClick(View v){
            BBWebView instance = (BBWebView) v.getParent().getParent();
            if(instance==null)
                return;
            Context currentContext = instance.currentContext;
            if(currentContext==null)
                return;

            // The tag is the string given to creatButton, for example "back" from initToolBar or a
            // caller tag from addButton.
            switch ((String)v.getTag()){
                case "back":{
                    instance.mWebview.goBack();
                }break;
                case "next":
                {
                    instance.mWebview.goForward();
                }break;
                case "share":
                {
                    // Opens the current page URL with an ACTION_VIEW intent, started from the
                    // owning view's context.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(instance.mWebview.getUrl());
                    intent.setData(content_url);
                    currentContext.startActivity(intent);
                }break;
                case "reload":{
                    instance.mWebview.reload();
                }break;
                // Only stops the current load; the view stays attached and visible.
                case "close":{
                    instance.mWebview.stopLoading();
                }break;
            }
        }
    }

    /**
     * The order of the constants does not affect the toolbar; the order of the array passed to
     * setButtons does.
     */
    public enum BUTTON{
        BACK,
        CLOSE,
        NEXT,
        REFRESH,
        SHARE
    }

    /**
     * Rebuilds the toolbar in the given order. It starts hidden, and buttons added earlier with
     * addButton are discarded.
     */
    public void setButtons(BUTTON[] buttons){
        initToolBar(buttons);
    }

    /**
     * Both arguments are file paths, decoded into bitmaps. A path that does not exist leaves that
     * image unset. The button goes after the existing ones, and a tag such as "reload" picks up
     * the default action.
     */
    public void addButton(String resNormolPath, String resPressedPath, String tag){
        ImageButton btn = creatButton(resNormolPath,resPressedPath, tag);
        toolBarLayout.addView(btn);
    }

    /**
     * To change a button's action, pass a subclass of OnClickListener that overrides onClick. The
     * tag is matched by string equality against the button tag.
     */
    public  void setButtonClickListener(String buttonTag, OnClickListener listener){
        listenerHashMap.put(buttonTag,listener);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebview.addJavascriptInterface(object, name);
    }

    boolean isEnableToolBar = false;
    /**
     * Only turns swipe toggling on or off. It does not show or hide the toolbar itself.
     */
    public void enableToolBar(boolean isEnable){
        isEnableToolBar = isEnable;
    }

    /**
     * Turning this off stops further updates but does not hide a bar that is already showing.
     */
    public void enableProgressBar(boolean isEnable){
        isEnableProgress = isEnable;
    }

    public void setProgressBarColor(int color){
        progressView.setColor(color);
    }

    boolean isShowToolBar = false;
    LinearLayout toolBarLayout;
    /**
     * Does nothing when the toolbar is already in the requested state. That guard keeps repeated
     * swipe toggles from restarting the 500 ms slide.
     */
    public void openToolBar(boolean isOpen){
        int height = dp2px(currentContext,toolHeight);

        if(!isOpen && isShowToolBar){
            isShowToolBar = false;
            // Slides from its resting place down by its own height; the view is set GONE right
            // after the animation starts.
            Animation animation = new TranslateAnimation(0, 0, 0, height);
            animation.setDuration(500);
            toolBarLayout.startAnimation(animation);
            toolBarLayout.setVisibility(GONE);
        }else if(isOpen && !isShowToolBar){
            isShowToolBar = true;
            // Slides up from one toolbar height below its resting place.
            Animation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(500);
            toolBarLayout.startAnimation(animation);
            toolBarLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Shared setup for all toolbar buttons. Weight 1 makes the buttons share the toolbar width
     * equally, and each click is routed to this view's onClick.
     */
    private ImageButton creatButton(String tag){

        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels; unlike the toolbar height, they are not converted from dp.
        blp.setMargins(5, 5, 5, 5);
        blp.weight = 1;

        ImageButton btn = new ImageButton(currentContext);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setLayoutParams(blp);
        btn.setTag(tag);
        btn.setOnClickListener(this);

        return btn;
    }

    private ImageButton creatButton(int normolRes, int pressedRes, String tag){
        ImageButton btn = creatButton(tag);
        btn.setImageResource(normolRes);
        // Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP. It returns false so the
        // normal click still fires.
        btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    btn.setImageResource(pressedRes);
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    btn.setImageResource(normolRes);
                }
                return false;
            }
        });

        return btn;
    }

    private ImageButton creatButton(String normolRes, String pressedRes, String tag){
        ImageButton btn = creatButton(tag);

        // Paths are read as files on the device, not as resources.
        File imgNormol = new File(normolRes);
        File imgPressed = new File(pressedRes);
        Bitmap bmp_normol=null;
        Bitmap bmp_pressed=null;
        // decodeFile returns null for a file it cannot decode, in which case the button has no
        // image.
        if(imgNormol.exists()){
            bmp_normol = BitmapFactory.decodeFile(imgNormol.getAbsolutePath());
            btn.setImageBitmap(bmp_normol);
        }

        if(imgPressed.exists()){
            bmp_pressed = BitmapFactory.decodeFile(imgPressed.getAbsolutePath());
        }

        // Copied into final locals so the anonymous listener can capture them.
        final Bitmap finalBmp_normol = bmp_normol;
        final Bitmap finalBmp_pressed = bmp_pressed;
        btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A null bitmap leaves the current image as it is instead of clearing it.
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    if(finalBmp_pressed !=null)
                        btn.setImageBitmap(finalBmp_pressed);
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    if(finalBmp_normol !=null)
                        btn.setImageBitmap(finalBmp_normol);
                }
                return false;
            }
        });

        return btn;
    }

    @Override
    public void onClick(View view) {
        // A listener registered with setButtonClickListener for the button's tag takes priority;
        // otherwise the default actions run.
        OnClickListener listener = listenerHashMap.get(view.getTag());
        if(listener == null)
            currentClickListener.onClick(view);
        else
            listener.onClick(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The caller's return value is ignored. Returning false lets the WebView go on handling
        // the touch and scrolling.
        if(touchListener != null){
            touchListener.onTouch(view, motionEvent);
        }

        return false;
    }

    /**
     * Overridden to store the listener instead of attaching it to the layout. It is then called
     * for touches on the inner WebView through onTouch.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    /**
     * Stored only; the internal client from initToolBar reads it at each callback.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }


    // print some log
    public void showLog(String log) {
        // Logged at error level with the tag "BBWebView".
        Log.e("BBWebView", log);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. Example: 4 dp at density 2.75
     * gives 11.0 + 0.5 = 11.5, which truncates to 11.
     */
    private int dp2px(Context ct, float dpValue){
        final float scale = ct.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * URI scheme prefixes with the same values as WebView's SCHEME constants.
     */
    public static final String SCHEME_TEL = "tel:";

    public static final String SCHEME_MAILTO = "mailto:";

    public static final String SCHEME_GEO = "geo:0,0?q=";

    @Deprecated
    public void setHorizontalScrollbarOverlay(boolean overlay) {
    }

    @Deprecated
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mWebview.setVerticalScrollbarOverlay(overlay);
    }

    @Deprecated
    public boolean overlayHorizontalScrollbar() {
        return true;
    }

    @Deprecated
    public boolean overlayVerticalScrollbar() {
        return false;
    }

    public SslCertificate getCertificate() {
        return mWebview.getCertificate();
    }

    @Deprecated
    public void setCertificate(SslCertificate certificate) {
        mWebview.setCertificate(certificate);
    }

    @Deprecated
    public void savePassword(String host, String username, String password) {
        mWebview.savePassword(host,username,password);
    }

    @Deprecated
    public void setHttpAuthUsernamePassword(String host, String realm,
                                            String username, String password) {

        mWebview.setHttpAuthUsernamePassword(host,realm,username,password);
    }

    @Deprecated
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mWebview.getHttpAuthUsernamePassword(host,realm);
    }

    /**
     * Destroys only the inner WebView; toolbar and progress view stay attached. Forwarding methods
     * should not be called afterwards.
     */
    public void destroy() {
        mWebview.destroy();
    }

    @Deprecated
    public static void enablePlatformNotifications() {
    }

    @Deprecated
    public static void disablePlatformNotifications() {
    }

    public void setNetworkAvailable(boolean networkUp) {
        mWebview.setNetworkAvailable(networkUp);
    }

    /**
     * Stores and restores the inner WebView's history, returning null when that fails.
     */
    public WebBackForwardList saveState(Bundle outState) {
        return mWebview.saveState(outState);
    }

    public WebBackForwardList restoreState(Bundle inState) {
        return mWebview.restoreState(inState);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mWebview.loadUrl(url,additionalHttpHeaders);
    }

    public void loadUrl(String url) {
        mWebview.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        mWebview.postUrl(url, postData);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mWebview.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        mWebview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebview.evaluateJavascript(script,resultCallback);
    }

    public void saveWebArchive(String filename) {
        mWebview.saveWebArchive(filename);
    }

    public void saveWebArchive (String basename, boolean autoname, ValueCallback<String> callback) {
        mWebview.saveWebArchive(basename,autoname,callback);
    }

    public void stopLoading() {
        mWebview.stopLoading();
    }

    public void reload() {
        mWebview.reload();
    }

    public boolean canGoBack() {
        return mWebview.canGoBack();
    }

    public void goBack() {
        mWebview.goBack();
    }

    public boolean canGoForward() {
        return mWebview.canGoForward();
    }

    public void goForward() {
        mWebview.goForward();
    }

    /**
     * Negative steps move back and positive steps move forward in the inner history.
     */
    public boolean canGoBackOrForward(int steps) {
        return mWebview.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        mWebview.goBackOrForward(steps);
    }

    public boolean isPrivateBrowsingEnabled() {
        return mWebview.isPrivateBrowsingEnabled();
    }

    public boolean pageUp(boolean top) {
        return mWebview.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return mWebview.pageDown(bottom);
    }

    @Deprecated
    public void clearView() {
        mWebview.clearView();
    }

    public void postVisualStateCallback(long requestId, WebView.VisualStateCallback callback) {
        mWebview.postVisualStateCallback(requestId,callback);
    }

    @Deprecated
    public Picture capturePicture() {
        return mWebview.capturePicture();
    }

    @Deprecated
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        // Uses "default" as the document name.
        return mWebview.createPrintDocumentAdapter("default");
    }

    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return mWebview.createPrintDocumentAdapter(documentName);
    }

    @ViewDebug.ExportedProperty(category = "webview")
    @Deprecated
    public float getScale() {
        return mWebview.getScale();
    }

    public void setInitialScale(int scaleInPercent) {
        mWebview.setInitialScale(scaleInPercent);
    }

    public void invokeZoomPicker() {
        mWebview.invokeZoomPicker();
    }

    public WebView.HitTestResult getHitTestResult() {
        return mWebview.getHitTestResult();
    }

    public void requestFocusNodeHref(Message hrefMsg) {
        mWebview.requestFocusNodeHref(hrefMsg);
    }

    public void requestImageRef(Message msg) {
        mWebview.requestImageRef(msg);
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getUrl() {
        return mWebview.getUrl();
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getOriginalUrl() {
        return mWebview.getOriginalUrl();
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getTitle() {
        return mWebview.getTitle();
    }

    public Bitmap getFavicon() {
        return mWebview.getFavicon();
    }

    public int getProgress() {
        return mWebview.getProgress();
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public int getContentHeight() {
        return mWebview.getContentHeight();
    }

    public void pauseTimers() {
        mWebview.pauseTimers();
    }

    public void resumeTimers() {
        mWebview.resumeTimers();
    }

    public void onPause() {
        mWebview.onPause();
    }

    public void onResume() {
        mWebview.onResume();
    }

    @Deprecated
    public void freeMemory() {
        mWebview.freeMemory();
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebview.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        mWebview.clearFormData();
    }

    public void clearHistory() {
        mWebview.clearHistory();
    }

    public void clearSslPreferences() {
        mWebview.clearSslPreferences();
    }

    public static void clearClientCertPreferences(Runnable onCleared) {
        WebView.clearClientCertPreferences(onCleared);
    }

    public WebBackForwardList copyBackForwardList() {
        return mWebview.copyBackForwardList();
    }

    public void setFindListener( WebView.FindListener listener) {
        mWebview.setFindListener(listener);
    }

    public void findNext(boolean forward) {
        mWebview.findNext(forward);
    }

    @Deprecated
    public int findAll(String find) {
        return mWebview.findAll(find);
    }

    public void findAllAsync(String find) {
        mWebview.findAllAsync(find);
    }

    @Deprecated
    public boolean showFindDialog(String text, boolean showIme) {
        return mWebview.showFindDialog(text,showIme);
    }

    public static String findAddress(String addr) {
        return WebView.findAddress(addr);
    }

    public static void enableSlowWholeDocumentDraw() {
        WebView.enableSlowWholeDocumentDraw();
    }

    public void clearMatches() {
        mWebview.clearMatches();
    }

    public void documentHasImages(Message response) {
        mWebview.documentHasImages(response);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setDownloadListener(DownloadListener listener) {
        mWebview.setDownloadListener(listener);
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Deprecated
    public void setPictureListener( WebView.PictureListener listener) {
        mWebview.setPictureListener(listener);
    }


    public void removeJavascriptInterface(String name) {
        mWebview.removeJavascriptInterface(name);
    }

    public WebMessagePort[] createWebMessageChannel() {
        return mWebview.createWebMessageChannel();
    }

    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        mWebview.postWebMessage(message,targetOrigin);
    }

    public WebSettings getSettings() {
        return mWebview.getSettings();
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Deprecated
    public void setMapTrackballToArrowKeys(boolean setMap) {
       mWebview.setMapTrackballToArrowKeys(setMap);
    }

    public void flingScroll(int vx, int vy) {
        mWebview.flingScroll(vx,vy);
    }

    @Deprecated
    public boolean canZoomIn() {
        return mWebview.canZoomIn();
    }

    @Deprecated
    public boolean canZoomOut() {
        return mWebview.canZoomOut();
    }

    public void zoomBy(float zoomFactor) {
        mWebview.zoomBy(zoomFactor);
    }

    public boolean zoomIn() {
        return mWebview.zoomIn();
    }

    public boolean zoomOut() {
        return mWebview.zoomOut();
    }

    /**
     * RendererPriority is a source-retention marker on the parameter; nothing checks the value at
     * runtime.
     */
    public void setRendererPriorityPolicy(@RendererPriority int rendererRequestedPriority,
                                          boolean waivedWhenNotVisible) {
        mWebview.setRendererPriorityPolicy(rendererRequestedPriority,waivedWhenNotVisible);
    }

    public int getRendererRequestedPriority() {
        return mWebview.getRendererRequestedPriority();
    }

    public boolean getRendererPriorityWaivedWhenNotVisible() {
        return mWebview.getRendererPriorityWaivedWhenNotVisible();
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // This method may be called in the constructor chain, before mWebview is created.
        if (mWebview != null) {
            // Forward to the inner WebView.
            mWebview.setOverScrollMode(mode);
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        mWebview.setScrollBarStyle(style);
        super.setScrollBarStyle(style);
    }

    /**
     * Scroll computation, hover, touch, generic motion, trackball and key events reaching this
     * layout are handed to the inner WebView.
     */
    public void computeScroll() {
        mWebview.computeScroll();
    }

    public boolean onHoverEvent(MotionEvent event) {
        return mWebview.onHoverEvent(event);
    }

    /**
     * Touches that arrive at the layout itself go to the WebView's overridden onTouchEvent, and so
     * through the swipe tracking when the toolbar is enabled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mWebview.onTouchEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mWebview.onGenericMotionEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return mWebview.onTrackballEvent(event);
    }

    /**
     * Key handling is answered by the inner WebView's own result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mWebview.onKeyDown(keyCode,event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mWebview.onKeyUp(keyCode,event);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mWebview.onKeyMultiple(keyCode,repeatCount,event);
    }

    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return mWebview.getAccessibilityNodeProvider();
    }

    @Deprecated
    public boolean shouldDelayChildPressedState() {
        return mWebview.shouldDelayChildPressedState();
    }

    /**
     * Reports the WebView class name, so accessibility services treat this layout as a web view.
     */
    public CharSequence getAccessibilityClassName() {
        return WebView.class.getName();
    }

    public void onProvideVirtualStructure(ViewStructure structure) {
        mWebview.onProvideVirtualStructure(structure);
    }

    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        mWebview.onProvideAutofillVirtualStructure(structure,flags);
    }

    public void autofill(SparseArray<AutofillValue> values) {
        mWebview.autofill(values);
    }

    /**
     * A long click on the layout is performed on the inner WebView, where setOnLongClickListener
     * below installs the listener.
     */
    public boolean performLongClick() {
        return mWebview.performLongClick();
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return mWebview.onCreateInputConnection(outAttrs);
    }

    public boolean onDragEvent(DragEvent event) {
        return mWebview.onDragEvent(event);
    }

    /**
     * The inner WebView is told first, then the layout's normal handling runs.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mWebview.onWindowFocusChanged(hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }



    /**
     * Bypasses ViewGroup dispatch, so key events go only to the inner WebView and the key listener
     * set on it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mWebview.dispatchKeyEvent(event);
    }

    /**
     * Focus requests on the layout are redirected to the inner WebView, so the page and its input
     * fields receive focus.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mWebview.requestFocus(direction,previouslyFocusedRect);
    }

    public boolean requestChildRectangleOnScreen(View child, Rect rect,
                                                 boolean immediate) {
        return mWebview.requestChildRectangleOnScreen(child,rect,immediate);
    }

    /**
     * Only the WebView's background changes; the toolbar keeps its black background.
     */
    public void setBackgroundColor(int color) {
        mWebview.setBackgroundColor(color);

    }

    /**
     * Applied to both the layout and the inner WebView so they render with the same layer type.
     */
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
        mWebview.setLayerType(layerType, paint);
    }

    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mWebview.onStartTemporaryDetach();
    }

    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mWebview.onFinishTemporaryDetach();
    }

    /**
     * Returns the WebView's handler; like any view's, it is null while the WebView is not attached
     * to a window.
     */
    public Handler getHandler() {
        return mWebview.getHandler();
    }

    /**
     * Reports the WebView's focused view rather than searching the layout's children.
     */
    public View findFocus() {
        return mWebview.findFocus();
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        mWebview.setOnLongClickListener(listener);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface RendererPriority {}

    /**
     * These constants have the same values as WebView's renderer priority constants, so either set
     * can be passed to setRendererPriorityPolicy.
     */
    public static final int RENDERER_PRIORITY_WAIVED = WebView.RENDERER_PRIORITY_WAIVED;

    public static final int RENDERER_PRIORITY_BOUND = WebView.RENDERER_PRIORITY_BOUND;

    public static final int RENDERER_PRIORITY_IMPORTANT = WebView.RENDERER_PRIORITY_IMPORTANT;

    public static final String DATA_REDUCTION_PROXY_SETTING_CHANGED =
            "android.webkit.DATA_REDUCTION_PROXY_SETTING_CHANGED";

    /**
     * This nested type and the two below have the same shapes as WebView's nested types, but they
     * are separate types; setPictureListener, setFindListener and postVisualStateCallback take
     * WebView's versions.
     */
    @Deprecated
    public interface PictureListener {
        @Deprecated
        public void onNewPicture(WebView view, Picture picture);
    }

    /**
     * Not accepted by setFindListener, which takes WebView.FindListener.
     */
    public interface FindListener {
        /**
         * Notify the listener about progress of find page.
         */
        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                                boolean isDoneCounting);
    }

    /**
     * Separate from WebView.VisualStateCallback, which postVisualStateCallback requires.
     */
    public abstract static class VisualStateCallback {
        public abstract void onComplete(long requestId);
    }
}
