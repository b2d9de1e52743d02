/*
 * Hosts a full-screen WebView that loads the app server's page and lets that page drive native
 * features through a JavaScript bridge registered as "interface". onCreate picks the start URL
 * from the launch intent, which may carry shared text, a deep-link URI or a "key" extra set by
 * MyFirebaseMessagingService. It also makes sure a random UUID is stored in the "maindata"
 * preferences, and sends that UUID with the Firebase token as cookies and request headers. Page
 * scripts call JavaScriptBridge methods to show dialogs, toasts and snackbars, share content, copy
 * text, toggle the pull-to-refresh spinner and download files into app storage. File-chooser
 * results return through onActivityResult to whichever callback is stored in filePathCallback or
 * uploadMessage.
 */
package fenririo.confettti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity
{
    /**
     * Pull-to-refresh wrapper around the page; the bridge changes its state through Runnables
     * posted to it, so the changes run on the UI thread.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Camera capture path that onActivityResult reports when the returned intent carries no data
     * URI.
     */
    String cameraImagePath;
    static final String TAG = MainActivity.class.getSimpleName();
    AlarmManager alarmManager;

    /**
     * Loaded once in onCreate; AdReloadListener receives its events.
     */
    InterstitialAd interstitialAd;
    /**
     * Broadcast to UpdateReceiver that the alarm set at the end of onCreate fires.
     */
    PendingIntent updateIntent;

    /**
     * Multiplies by the display density, e.g. 55 dp at density 2.0 gives 110.0, which onCreate
     * then rounds.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInDp * metrics.density;
    }

    /**
     * Blocking HTTP fetch on the caller's thread; returns null if the stream does not decode or
     * any IOException occurs, so callers must handle null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        try {

            URL ulrn = new URL(url);
            HttpURLConnection con = (HttpURLConnection)ulrn.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (null != bitmap)
            {
                return bitmap;

            }

        }
        catch (IOException e)
        {

            return null;
        }

        return null;
    }

    final File createImageFile() throws IOException {
        // createTempFile inserts a random part after the "img_<timestamp>_" prefix, so two calls
        // within the same second still get distinct files; it throws IOException if Pictures
        // cannot be written.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public void startDownload(String downloadurl, String gotid, String previd, String tipfrom) {

        // HtmlFetchTask takes its ids in the order gotid, tipfrom, previd, which differs from this
        // method's parameter order; the URL is also passed as the execute parameter.
        new HtmlFetchTask(MainActivity.this, gotid, tipfrom, previd, downloadurl).execute(downloadurl);

    }

    /**
     * Pending multi-file chooser callback used on Lollipop and later; it is completed once in
     * onActivityResult and then cleared. uploadMessage plays the same role below Lollipop.
     */
    ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 marks the chooser. On Lollipop and later the callback receives null when
        // the user cancels, for any other request code, or when neither intent data nor a camera
        // path exists; it is cleared afterwards so a stale callback is never answered twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                if (filePathCallback == null)
                    return;
                else if (intent == null || intent.getData() == null) {
                    // When the result carries no data URI, the stored camera path is reported
                    // instead.
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            if (filePathCallback != null)
                filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else if (requestCode == 1) {
            if (uploadMessage == null)
                return;
            // Below Lollipop, a cancelled result or a missing intent both report null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loading this as a URL runs the page's reloadit() function.
     */
    String reloadScript ="javascript:reloadit();";
    WebView webView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the theme is in place before any view is inflated.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdReloadListener(this));
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // The spinner moves from 55 dp to 95 dp below the top; false turns off scaling of the
        // indicator.
        int start = Math.round(dpToPx(MainActivity.this, 55));
        int end = Math.round(dpToPx(MainActivity.this, 95));
        swipeRefresh.setProgressViewOffset(false, start, end);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Storage and camera are requested together under code 1 if either one is missing; the
            // request is asynchronous, so onCreate continues without waiting for the answer.
            if(ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {

                ActivityCompat.requestPermissions(MainActivity.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA },
                        1);

            }
        }
        // One full turn every 800 ms around the view's centre, linear so the speed stays constant,
        // repeated indefinitely.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);

        findViewById(R.id.spin1).startAnimation(rotate);

        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new PageChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // Hardware layer from API 20 up, software layer below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } else {

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Page scripts see this object as window.interface; only @JavascriptInterface methods are
        // callable, and the WebView invokes them on its own background thread rather than the UI
        // thread.
        webView.addJavascriptInterface(new JavaScriptBridge(), "interface");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Default URL, kept only when an ACTION_SEND intent has no text; every other branch below
        // replaces it.
        String finalurl = "https://app.service.example/napp/?gettoken";


// The Intent data.
        Intent intent = getIntent();

// The action.
        String action = intent.getAction();

// The data type.
        String type = intent.getType();
        if (action != null && action.equals(Intent.ACTION_SEND))
        {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                // Shared text goes to the server's intent page URL-encoded, so "a b" becomes
                // "a%20b".
                finalurl = "https://app.service.example/napp/intent.php?gettoken=yes&url="+Uri.encode(sharedText);
            }

        }
        else
        {
            String theurl = null;
            if (getIntent().getData() != null) {
                Uri data = getIntent().getData();

                theurl = data.getScheme()+":"+data.getEncodedSchemeSpecificPart();
                Log.d(TAG, "meeee"+theurl);
            }
            if (theurl == null) {

                if (getIntent().getExtras() != null) {
                    // A "key" extra (a notification's redirect target) is loaded as-is only when
                    // it starts with the app server's address; otherwise, and also when there are
                    // no extras, the versioned home page is used.
                    String gotfromfcm = getIntent().getExtras().getString("key");
                    if (gotfromfcm == null || !gotfromfcm.startsWith("https://app.service.example/")) {

                        finalurl = "https://app.service.example/napp/?ver=1&gettoken";
                    } else {
                        finalurl = gotfromfcm;
                    }
                } else {
                    finalurl = "https://app.service.example/napp/?ver=1&gettoken&";

                }

            }        else
            {

                finalurl = "https://app.service.example/napp/intent.php?intent="+Uri.encode(theurl);
            }
        }
        String isuuid;
        // "meh" is the marker for no stored id. On first run a random UUID replaces it; clear()
        // wipes every other key in "maindata", and commit() writes synchronously, so
        // MyFirebaseInstanceIDService reads the same id.
        String uuid = "meh";
        SharedPreferences pref = getApplicationContext().getSharedPreferences("maindata", MODE_PRIVATE);
        isuuid  = pref.getString("uuid", uuid); // Getting string value
        Log.d(TAG, "isuuid "+isuuid);
        if (isuuid.equals("meh")) {
            isuuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.putString("uuid", isuuid); // Storing string
            editor.commit();
            Log.d(TAG, "isuuid "+isuuid);
        }
        // The token can be null before Firebase has produced one; the cookie then holds the text
        // "null".
        String currentToken= FirebaseInstanceId.getInstance().getToken();
        String cookie = "uuid="+isuuid+"; path=/";
        // Both cookies are scoped to the napp path and are set before loadUrl, so the very first
        // request already carries them.
        CookieManager.getInstance().setCookie("https://app.service.example/napp/", cookie);

        String cookie2 = "thetoken="+currentToken+"; path=/";
        CookieManager.getInstance().setCookie("https://app.service.example/napp/", cookie2);
        String FBT = FirebaseInstanceId.getInstance().getToken();
        // The same id and token also travel as UUID and FBT headers, but headers given to loadUrl
        // apply only to this initial load.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("UUID", isuuid);
        extraHeaders.put("FBT", FBT);
        Log.d(TAG, "meee"+finalurl);
        webView.loadUrl(finalurl, extraHeaders);
        // DisableRefreshRunnable is queued on the UI thread, and pull gestures go to
        // ReloadListener.
        swipeRefresh.post(new DisableRefreshRunnable(MainActivity.this));
        swipeRefresh.setOnRefreshListener(new ReloadListener(MainActivity.this));
        UpdateService.scheduleUpdate(getApplicationContext(), 180);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(MainActivity.this, UpdateReceiver.class);
        // Request code 0 and flags 0 make every onCreate produce a matching PendingIntent, so the
        // new alarm replaces any earlier one.
        updateIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent2, 0);
        // setAndAllowWhileIdle lets the alarm fire in Doze, and setExact avoids batching on
        // KitKat. A trigger time of 0 lies in the past, so the alarm goes off immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, 0, updateIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, 0, updateIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, 0, updateIntent);
        }


    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release; while the WebView has history, Back steps back in it instead of
        // taking the default action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Methods called by page scripts; the refresh and ad actions are posted to swipeRefresh or to
     * a main-looper Handler.
     */
    class JavaScriptBridge {
        /**
         * Outer activity, held as a field on the bridge instance that is handed to the runnables
         * and listeners below.
         */
        final MainActivity activity = MainActivity.this;

        private JavaScriptBridge() {}

        @JavascriptInterface
        public void changecolor(String hex) {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name and throws
            // IllegalArgumentException on anything else; below Lollipop the call does nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor(hex)); }
        }

        @JavascriptInterface
        public void chooser(final String jsCallback, String chooser, String message, String[] choices, int defaultChoiceIndex) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
            alertDialogBuilder.setTitle(chooser);
            // defaultChoiceIndex is pre-checked (-1 checks none); GotItDelayedClickListener
            // receives the pick together with jsCallback.
            alertDialogBuilder.setSingleChoiceItems(choices, defaultChoiceIndex, new GotItDelayedClickListener(this, jsCallback));

            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        @JavascriptInterface
        public void copytext(final String got){

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with plain text labelled "copied".
            ClipData clip = ClipData.newPlainText("copied", got);
            clipboard.setPrimaryClip(clip);
            showtoast("Copied!");
        }


        @JavascriptInterface
        public void disablerefresh() {
            showtoast("11yesdisaabling");
            // StopRefreshRunnable is posted only while no refresh is in progress.
            if(!swipeRefresh.isRefreshing()) {
                showtoast("yesdisaabling");
                swipeRefresh.post(new StopRefreshRunnable(this));
            }
        }

        @JavascriptInterface
        public void dlurl(String url, String gotid, String previd, String tipfrom){
            startDownload(url, gotid, previd, tipfrom);
        }

        @JavascriptInterface
        public void downloadFile(String[] gotfiles, String folder)
        {

            String theurl = "";
            String outputfile = "";
            InputStream input = null;
            String path = getFilesDir().getAbsolutePath()+'/'+folder;

            File file = new File(path);
            try {
                if (!isWithin(getFilesDir(), file, true)) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
            if(file.exists()) {
                Log.d(TAG, "file exists" +folder);

            } else {
                file.mkdirs();
                Log.d(TAG, "file made" +folder);

                for (String stringToConvert : gotfiles) {
                    theurl = stringToConvert;

                    Log.d(TAG, "theurl " + theurl);
                    try {
                        URL url = new URL(theurl);
                        int lastIdx = theurl.lastIndexOf('/');
                        String[] separatedStrings1;
                        String separtionchr = "\\?";
                        String[] separatedStrings2;
                        String separtionchr1 = "#";

                            // The name is the last path segment with query and fragment removed:
                            // ".../img/a.png?v=2#x" gives "a.png".
                            outputfile = theurl.substring(lastIdx + 1);
                            separatedStrings1 = outputfile.split(separtionchr);
                            outputfile = separatedStrings1[0];
                            separatedStrings2 = outputfile.split(separtionchr1);
                            outputfile = separatedStrings2[0];

                        Log.d(TAG, "outputfile " + outputfile);
                        // A name resolving outside the folder, or to the folder itself, is
                        // skipped: an empty name from a trailing "/" or ".." both fail.
                        if (!isWithin(file, new File(path + '/' + outputfile), false)) {
                            continue;
                        }
                        HttpURLConnection c = (HttpURLConnection) url.openConnection();
                        c.setRequestMethod("GET");
                        c.setDoInput(true);
                        c.connect();


                        // An existing file of the same name is truncated and overwritten; the body
                        // is copied in 1 KB chunks until read returns -1.
                        FileOutputStream fos = new FileOutputStream(path + '/' + outputfile);
                        input = c.getInputStream();
                        int fileLength = c.getContentLength();
                        byte data[] = new byte[1024];
                        int count;
                        while ( (count = input.read(data)) > 0) {
                            fos.write(data, 0, count);
                        }
                        fos.close();
                        input.close();

                    } catch (MalformedURLException e) {
                        continue;
                    } catch (IOException e) {
                        continue;
                    }

                }

            }
        }


        /**
         * Canonical paths resolve ".." and symlinks before the prefix test. Appending the
         * separator keeps a sibling such as "files2" from matching base "files", and a target
         * equal to base returns allowBase.
         */
        private boolean isWithin(File base, File target, boolean allowBase) throws IOException {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath)) {
                return allowBase;
            }
            return targetPath.startsWith(basePath + File.separator);
        }

        @JavascriptInterface
        public void enablerefresh() {
            swipeRefresh.post(new EnableRefreshRunnable(this));
        }

        @JavascriptInterface
        public void popupmenu(final String jsCallback, String chooser, String message, String[] choices) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
            alertDialogBuilder.setTitle(chooser);
            alertDialogBuilder.setItems(choices, new GotItClickListener(this, jsCallback));

            final AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }

        @JavascriptInterface
        public void sharestart(String shareTitle, String shareUrl) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
            String sharetype = "";
            // "textonly" skips the image. Otherwise the image is downloaded synchronously and
            // inserted into MediaStore with an empty title; when insertImage returns null the
            // share falls back to text/plain with shareTitle alone.
            String image = shareUrl.equals("textonly") ? null : MediaStore.Images.Media.insertImage(getContentResolver(), downloadBitmap(shareUrl), "", null);
            if (image != null) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));

                sharetype = "image/*";
            } else
            {
                sharetype = "text/plain";
            }
            sendIntent.setType(sharetype);
            startActivity(Intent.createChooser(sendIntent, "Share via..."));

        }

        @JavascriptInterface
        public void showad(String message) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Interstitial display is posted to the main looper because bridge calls arrive on a
            // background thread.
            handler.post(new InterstitialRunnable(this));
        }

        @JavascriptInterface
        public void showbigalert(String message, String title) {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DismissClickListener(this));
            alertDialog.show();
        }
        @JavascriptInterface
        public void showbtmalert(String shortalert){
            // Short snackbar anchored to the WebView.
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.webView), shortalert, Snackbar.LENGTH_SHORT);
            snackbar.show();
        }

        @JavascriptInterface
        public void showloaderr() {
            showtoast("showloader");
            // StartRefreshRunnable is posted to swipeRefresh after the toast.
            swipeRefresh.post(new StartRefreshRunnable(this));
        }

        @JavascriptInterface
        public void showtoast(String toasttxt) {
            Toast t = Toast.makeText(MainActivity.this, toasttxt, Toast.LENGTH_SHORT);
            t.show();
        }

    }
}
