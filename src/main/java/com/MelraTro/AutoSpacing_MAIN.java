/*
 * Hosts the app's main screen, a JavaScript-enabled WebView that loads a bundled HTML page and
 * talks back to native code through the AndroidBridge object registered as "android". onCreate
 * reads ad settings from MyUtil.getAd and sets up the banner, exit-dialog and interstitial ads
 * according to their flags. It then starts Splash on top of this screen and may show an intro
 * message before loading the page. After that the page drives the rest: bridge calls parse the
 * HTML it hands over, copy text, keep history through SqlQuery, share text and request
 * interstitials. The back key opens an exit dialog that can carry the medium ad view.
 */
package com.MelraTro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.util.Ad;
import com.util.IConstants;
import com.util.IntroMsg;
import com.util.MyUtil;
import com.util.SqlQuery;
import com.util.UsePreference;

import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;

public class AutoSpacing_MAIN extends AppCompatActivity {

    private WebView webView;

    /**
     * The "Y" defaults mean every ad kind is enabled when MyUtil.getAd returns null. Each flag is
     * only compared with "Y", so any other value turns that ad off.
     */
    private String AD_TYPE = "ADMOB";
    private String AD_TYPE_FULL = "ADMOB";
    private String ADMOB_BANNER_AD_FLAG = "Y";
    private String ADMOB_MID_AD_FLAG = "Y";
    private String ADMOB_FULL_AD_FLAG = "Y";

    private InterstitialAd admobFull;
    AdView admobBanner;
    private AdView admobMid;
    private AdRequest admobMidReq;

    /**
     * Counts showAdmobFull calls from the page while this activity lives; only multiples of five
     * lead to an interstitial.
     */
    private int FULL_AD_CALL = 0;
    /**
     * Shared by both HTML parse methods. Each call replaces it with a fresh buffer, and it stays
     * null until a parse first reaches that point.
     */
    StringBuffer sb = null;

    @SuppressLint ({"NewApi", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);


        // MODE picks the live or test application id; the same check picks the ad unit ids in
        // initAdmobFull and initMidAdView.
        if(IConstants.MODE.equals("REAL")) {
            MobileAds.initialize(this, IConstants.ADMOB_APP_ID);
        }else{
            MobileAds.initialize(this, IConstants.ADMOB_APP_ID_TEST);
        }

        Ad ad = MyUtil.getAd();

        // Without ad settings the field defaults stay, so all three ad kinds are set up.
        if(ad != null) {
            AD_TYPE = ad.getAdType();
            AD_TYPE_FULL = ad.getAdTypeFull();
            ADMOB_BANNER_AD_FLAG = ad.getAdmobBannerAdFlag();
            ADMOB_MID_AD_FLAG = ad.getAdmobMidAdFlag();
            ADMOB_FULL_AD_FLAG = ad.getAdmobFullAdFlag();
        }

        if(ADMOB_BANNER_AD_FLAG.equals("Y")) {
            initAdmobBanner();
        }

        // The medium ad view is built and loading now, so the first back press already has a view
        // to place in the exit dialog.
        if(ADMOB_MID_AD_FLAG.equals("Y")) {
            initAdmobExitMid();
        }

        if(ADMOB_FULL_AD_FLAG.equals("Y")) {
            initAdmobFull();
        }

        // Splash opens on top of this screen with the same Ad object, which it reads for the
        // server version. When Splash finishes, this screen is what remains.
        Intent intent = new Intent(getApplicationContext(), Splash.class);
        intent.putExtra("Ad", ad);
        startActivity(intent);

        webView = findViewById(R.id.webView);

        IntroMsg introMsg = new IntroMsg(getApplicationContext());
        introMsg.initIntroViewYN();
        // The intro dialog appears only when the ad settings allow it, IntroMsg.viewYn is "Y"
        // after initIntroViewYN, and the message text is non-empty.
        if(ad != null && ad.getIntroFlag().equals("Y") && IntroMsg.viewYn.equals("Y")) {
            String iMsg = MyUtil.getIntroMsg();
            if(iMsg != null && !iMsg.equals("")) {
                introView(iMsg);
            }
        }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowUniversalAccessFromFileURLs(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach AndroidBridge as window.android, and only its @JavascriptInterface
        // methods are exposed.
        webView.addJavascriptInterface(new AndroidBridge(), "android");

        // This client takes the place of the one set just above and turns the page's alert and
        // confirm calls into native dialogs.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                ContextThemeWrapper alertTheme = MyUtil.getAlertTheme(AutoSpacing_MAIN.this);

                // Returning true tells the WebView the dialog is handled, so the page's script
                // waits until result.confirm is called. Making the dialog non-cancelable keeps the
                // result from going unanswered.
                new AlertDialog.Builder(alertTheme)
                        .setTitle(R.string.notice)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;



            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                ContextThemeWrapper alertTheme = MyUtil.getAlertTheme(AutoSpacing_MAIN.this);

                // OK resolves the page's confirm() to true, and the negative button resolves it to
                // false.
                new AlertDialog.Builder(alertTheme)
                        .setTitle(R.string.notice)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;

            }
        });

        // The page is loaded last, after the bridge and chrome client are in place, so its first
        // scripts can already call them.
        webView.loadUrl("file:///android_asset/pages/main.html");


    }//end onCreate


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the medium ad is on, the dialog shows the current admobMid. A new view is then
            // built at once, because a view that already has a parent cannot be added to another
            // dialog; the next back press uses the new one.
            if(ADMOB_MID_AD_FLAG.equals("Y")) {

                makeQuitAdDialog().show();
                admobMid = initMidAdView();

            }else{
                ContextThemeWrapper alertTheme = MyUtil.getAlertTheme(AutoSpacing_MAIN.this);

                new AlertDialog.Builder(alertTheme)
                        .setTitle("프로그램 종료")
                        .setMessage("종료하시겠습니까?\n")
                        .setPositiveButton("예", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                MyUtil.EXIT_APP();
                            }
                        })
                        .setNegativeButton("아니요", null)
                        .show();
            }
            // The dialog answers the back key, so the default handling must not also finish this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shares plain text only through the package set on the intent. If that package is missing,
     * startActivity throws and a short toast is shown instead of a chooser.
     */
    private void kakaoSend(String str) {
        //카카오톡으로 콘텐츠 공유하기
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.setPackage("com.kakao.talk");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyUtil.TOAST_SHORT(getApplicationContext(), "카카오톡이 설치되어 있지 않습니다.");
        }
    }

    private void kakaoSendImg(String fileName) {

        // fileName is parsed as a URI string just as given and sent as EXTRA_STREAM with an image
        // type. A missing package is handled the same way as in kakaoSend.
        Uri uri = Uri.parse(fileName);

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setPackage("com.kakao.talk");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyUtil.TOAST_SHORT(getApplicationContext(), "카카오톡이 설치되어 있지 않습니다.");
        }

    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread. For that reason
     * viewAdmobFull and the exitConfirm calls post their work with runOnUiThread.
     */
    public class AndroidBridge {

        @JavascriptInterface
        public void showAdmobFull() {
            // For example, calls 1 to 4 only count and calls 5 and 10 reach viewAdmobFull. The
            // counter still grows while the full ad flag is off.
            FULL_AD_CALL++;
            if( FULL_AD_CALL % 5 == 0 && ADMOB_FULL_AD_FLAG.equals("Y")) {
                viewAdmobFull();
            }
        }

        @JavascriptInterface
        public void showAdmobFull2() {
            // Unlike showAdmobFull, every call asks for an interstitial.
            if( ADMOB_FULL_AD_FLAG.equals("Y")) {
                viewAdmobFull();
            }
        }

        @JavascriptInterface
        public void shareFacebook(){
            startActivity(MyUtil.goFaceBookShare());
        }

        @JavascriptInterface
        public void appMarket(){
            startActivity(MyUtil.goMarket());
        }

        @JavascriptInterface
        public void devMarket(){
            startActivity(MyUtil.goDevMarket());
        }

        @JavascriptInterface
        public void exitApp(){
            MyUtil.EXIT_APP();
        }

        // Runs the page's exitConfirm function; the bridge methods below post it to the UI thread.
        private final Runnable exitConfirm = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:exitConfirm()");
            }
        };

        @JavascriptInterface
        public void exitAppConfirm(){
            runOnUiThread(exitConfirm);
        }

        //웹에서 호출
        @JavascriptInterface
        public void introBoxBtn1(){
            runOnUiThread(exitConfirm);
        }



        //웹에서 호출
        @JavascriptInterface
        public void introBoxBtn2(){
            runOnUiThread(exitConfirm);
        }


        //웹에서 호출
        @JavascriptInterface
        public void introBoxBtn3(){
            // The store page is opened first, then the page's exitConfirm is posted to the UI
            // thread.
            startActivity(MyUtil.goMarket());
            runOnUiThread(exitConfirm);
        }

        //웹에서 호출
        @JavascriptInterface
        public String htmlParser1(String html){
            // Parses the whole markup string the page sends and joins the text of each p element
            // whose class attribute is exactly "result". An element with several classes, such as
            // "result x", does not match.
            try{
                Source source =
                        new Source(html);
                source.fullSequentialParse();

                sb = new StringBuffer();

                //ClassName : result
                List<Element> searchList1 = source.getAllElements(HTMLElementName.P);
                for (int i=0; i<searchList1.size(); i++){
                    Element element = searchList1.get(i);
                    String classV = element.getAttributeValue("class");
                    if (classV != null && classV.equals("result")){
                        sb.append(element.getContent().getTextExtractor().toString());
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            // Null comes back only while sb has never been created; an empty string means no
            // element matched.
            return sb != null ? sb.toString() : null;

        }

        //웹에서 호출
        @JavascriptInterface
        public String htmlParser(String html){
            // Same steps as htmlParser1, but for div elements whose class attribute is exactly
            // "wrap_spacing2".
            try{
                Source source =
                        new Source(html);
                source.fullSequentialParse();

                sb = new StringBuffer();

                //ClassName : wrap_spacing2
                List<Element> searchList1 = source.getAllElements(HTMLElementName.DIV);
                for (int i=0; i<searchList1.size(); i++){
                    Element element = searchList1.get(i);
                    String classV = element.getAttributeValue("class");
                    if (classV != null && classV.equals("wrap_spacing2")){
                        sb.append(element.getContent().getTextExtractor().toString());
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return sb != null ? sb.toString() : null;

        }

        //웹에서 호출 - 복사하기
        @JavascriptInterface
        public void clipCopy(String str){
            // The three copy methods differ only in the toast text and how long it stays.
            MyUtil.clipCopy(getApplicationContext(), str);
            MyUtil.TOAST_SHORT(getApplicationContext(), "띄어쓰기 결과가 복사되었습니다.");
        }

        //웹에서 호출 - 복사하기2
        @JavascriptInterface
        public void clipCopy2(String str){
            MyUtil.clipCopy(getApplicationContext(), str);
            MyUtil.TOAST_LONG(getApplicationContext(), "입력 텍스트가 복사되었습니다.");
        }

        //웹에서 호출 - 복사하기3
        @JavascriptInterface
        public void clipCopy3(String str){
            MyUtil.clipCopy(getApplicationContext(), str);
            MyUtil.TOAST_LONG(getApplicationContext(), "결과 텍스트가 복사되었습니다.");
        }


        @JavascriptInterface
        //모델명
        public String getModel(){
            return MyUtil.getPhoneModel(getApplicationContext());
        }

        //user입력 히스토리 가져오기
        @JavascriptInterface
        public String history(){
            // History goes back to the page as the single string SqlQuery builds.
            return SqlQuery.getHistory(getApplicationContext());
        }

        // user 입력정보 db 저장/업데이트
        @JavascriptInterface
        public void insertDB(String color, String html){

            // The same color value is what valueDetail and deleteDB pass to look up or remove an
            // entry.
            SqlQuery.addHistory (getApplicationContext(), color, html);

        }

        // user 입력정보 상세가져오기
        @JavascriptInterface
        public String valueDetail(String color){
            return SqlQuery.findByHistory(getApplicationContext(), color);
        }

        // user 입력정보 디비에서 삭제
        @JavascriptInterface
        public void deleteDB(String color){
            SqlQuery.removeHistory(getApplicationContext(), color);
        }

        // user 입력정보 디비에서 전부삭제
        @JavascriptInterface
        public void deleteDBAll(){
            SqlQuery.removeHistoryAll(getApplicationContext());
        }

        //카카오톡 띄어쓰기결과 공유하기
        @JavascriptInterface
        public void kakaoTalkSend(String str){
            kakaoSend(str);
        }

        @JavascriptInterface
        public String getPushKey(){
            UsePreference use = new UsePreference(getApplicationContext());
            // Hands the page the value stored under the PUSH_KEY preference.
            return use.getPreference("PUSH_KEY");
        }
        @JavascriptInterface
        public String getAppName(){
            return IConstants.PACKAGE_NAME;
        }

        @JavascriptInterface
        public String getWasUrl(){
            return IConstants.WAS_URL;
        }

    }

    /**
     * Builds the exit dialog with admobMid as its content but does not show it. admobMid must
     * already exist, which initAdmobExitMid ensures when the mid flag is "Y". Touching outside
     * does not close it.
     */
    public Dialog makeQuitAdDialog(){

        ContextThemeWrapper alertTheme = MyUtil.getAlertTheme(AutoSpacing_MAIN.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(alertTheme);

        builder.setTitle("프로그램 종료").setPositiveButton("예", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                MyUtil.EXIT_APP();
            }
        });
        builder.setNegativeButton("아니요", null);

        AlertDialog alert =  builder.create();

        alert.setView(admobMid);
        alert.setCanceledOnTouchOutside(false);

        return alert;
    }


    /**
     * setViewYn_Y runs before the dialog is shown. The positive button only sets the static
     * IntroMsg.viewYn to "N". The neutral button calls setViewYn_N on a new IntroMsg, and the
     * negative button opens the store page.
     */
    public void introView(String iMsg) {
        final IntroMsg introMsg = new IntroMsg(getApplicationContext());
        introMsg.setViewYn_Y();

        ContextThemeWrapper alertTheme = MyUtil.getAlertTheme(AutoSpacing_MAIN.this);

        new AlertDialog.Builder(alertTheme)
                .setMessage(iMsg)
                .setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        IntroMsg.viewYn = "N";
                    }
                })
                .setNeutralButton("오늘 그만 보기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        IntroMsg introMsg = new IntroMsg(getApplicationContext());
                        introMsg.setViewYn_N();
                    }
                })
                .setNegativeButton("리뷰/업데이트", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(MyUtil.goMarket());
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * AdMob 배너 광고 초기화
     */
    public void initAdmobBanner() {
        // The banner view comes from the layout. It becomes visible when an ad loads and is
        // removed from the layout when loading fails.
        admobBanner = findViewById(R.id.admob_banner_area);

        AdRequest request = new AdRequest.Builder().build();
        admobBanner.loadAd(request);

        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                admobBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                admobBanner.setVisibility(View.GONE);
            }
        });
    }

    public void initAdmobFull() {
        admobFull = new InterstitialAd(this);
        if(IConstants.MODE.equals("REAL")) {
            admobFull.setAdUnitId(IConstants.ADMOB_FULL_KEY);
        }else{
            admobFull.setAdUnitId(IConstants.ADMOB_FULL_KEY_TEST);
        }

        // One ad is loaded up front, and the listener loads the next one after each close because
        // a shown interstitial cannot be shown again.
        admobFull.loadAd(new AdRequest.Builder().build());


        admobFull.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                admobFull.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void viewAdmobFull(){
        // Called from bridge threads, so the show is posted to the UI thread. If no ad has
        // finished loading, the request is dropped, not queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(admobFull.isLoaded()) {
                    admobFull.show();
                }
            }
        });
    }

    /**
     * AdMob 떠나기전 광고 초기화
     */
    private void initAdmobExitMid() {
        // The request is built before initMidAdView, which loads every new view with it; the views
        // made later from onKeyDown reuse this same request.
        admobMidReq = new AdRequest.Builder().build();
        admobMid = initMidAdView();
    }

    /**
     * AdMob 종료 광고 View 초기화
     * @return View(광고 View)
     */
    public AdView initMidAdView() {
        // Each call makes a new medium-rectangle view with the live or test unit id and starts
        // loading it. The caller decides where the view is placed.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        if(IConstants.MODE.equals("REAL")) {
            adView.setAdUnitId(IConstants.ADMOB_MID_KEY);
        }else{
            adView.setAdUnitId(IConstants.ADMOB_MID_KEY_TEST);
        }

        adView.loadAd(admobMidReq);
        return adView;
    }

}
