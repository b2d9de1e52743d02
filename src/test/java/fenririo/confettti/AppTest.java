/*
 * Robolectric tests that launch MainActivity against a local server and check the app from
 * outside. They cover the start URL with this install's uuid and token headers and cookies, URLs
 * taken from incoming intents, pull to refresh and the back key. They also cover the file chooser,
 * the JavaScript bridge methods, sharing, fetching and downloads, interstitial ads, token sending,
 * push notifications and the scheduled update. Each test gets a fresh activity and an emptied
 * request log. Background work is waited for with LocalServer.await, and main-looper work is run
 * with idle.
 */
package fenririo.confettti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Base address the app loads; every expected page URL is built from it.
     */
    private static final String SERVICE = "https://app.service.example/napp/";
    private MainActivity activity;
    private MainActivity.JavaScriptBridge bridge;
    /**
     * Base URL of the local server that answers the fetches in these tests.
     */
    private String server;

    @Before
    public void launchTheApp() throws Exception {
        server = LocalServer.start();
        activity = launch(null);
        // The bridge is the object the activity exposes to page scripts under the name interface,
        // so calling its methods acts as the page would.
        bridge = (MainActivity.JavaScriptBridge) shadowOf(activity.webView).getJavascriptInterface("interface");
        // Cleared after launch so the requests made while starting do not show up in each test's
        // request checks.
        LocalServer.requests.clear();
    }

    private static MainActivity launch(Intent intent) {
        // setup runs create, start and resume, so the activity is fully shown; a null intent is a
        // plain launch.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String loaded(MainActivity launched) {
        // The last URL handed to the WebView, including javascript: calls made by the app.
        return shadowOf(launched.webView).getLastLoadedUrl();
    }

    private static void idle() {
        // Runs main-looper work due within the next 300 ms, which also covers a delayed dialog
        // dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void launchAsksPermissionsAndLoadsTheServiceWithThisInstall() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked in one request with code 1.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request.requestedPermissions);
        // A plain launch loads the service root with ver=1&gettoken& as the query.
        assertEquals(SERVICE + "?ver=1&gettoken&", loaded(activity));
        // UUID.fromString throws unless the header is a well-formed UUID, so this also checks its
        // format.
        String uuid = UUID.fromString(shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("UUID")).toString();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("FBT"));
        String cookies = CookieManager.getInstance().getCookie(SERVICE);
        // The same uuid and token are also stored as cookies for the service address.
        assertTrue(cookies, cookies.contains("uuid=" + uuid) && cookies.contains("thetoken=" + token));
        // A second launch sends the same uuid, so it is stored once and reused.
        assertEquals(uuid, shadowOf(launch(null).webView).getLastAdditionalHttpHeaders().get("UUID"));
    }

    @Test
    public void openingLoadsWhatTheIntentCarries() {
        // Shared text is URL-encoded into the url parameter: the space becomes %20 and the
        // ampersand %26.
        assertEquals(SERVICE + "intent.php?gettoken=yes&url=hi%20%26%20bye", loaded(launch(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi & bye"))));
        // A viewed link is encoded whole into the intent parameter, including its slashes and
        // query.
        assertEquals(SERVICE + "intent.php?intent=https%3A%2F%2Fapp.service.example%2Fnapp%2F7%3Fa%26b",
                loaded(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE + "7?a&b")))));
        // A key extra under the service address is loaded as is.
        assertEquals(SERVICE + "deal", loaded(launch(new Intent().putExtra("key", SERVICE + "deal"))));
        // A key outside the service address, such as a file: URL, falls back to the root, here
        // without the trailing ampersand of a plain launch.
        assertEquals(SERVICE + "?ver=1&gettoken", loaded(launch(new Intent().putExtra("key", "file:///x.html"))));
        // Any other extra also falls back to the root.
        assertEquals(SERVICE + "?ver=1&gettoken", loaded(launch(new Intent().putExtra("other", "x"))));
    }

    @Test
    public void refreshIsOffUntilThePageEnablesItThenAPullReloadsAndAFinishedPageStopsIt() throws Exception {
        // Refresh starts disabled, so this pull starts nothing.
        pull();
        assertFalse(activity.swipeRefresh.isRefreshing());

        bridge.enablerefresh();
        // The bridge's change reaches the layout only after the main looper runs, hence idle.
        idle();
        pull();
        // The pull made the refresh listener load the page's reload script.
        assertEquals("javascript:reloadit();", loaded(activity));
        assertTrue(activity.swipeRefresh.isRefreshing());

        // A finished page hides the spinner, clears its animation and stops the indicator.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, SERVICE);
        View spinner = activity.findViewById(R.id.spin1);
        assertEquals(View.GONE, spinner.getVisibility());
        assertNull(spinner.getAnimation());
        assertFalse(activity.swipeRefresh.isRefreshing());

        // showloaderr turns the indicator back on once the looper runs.
        bridge.showloaderr();
        idle();
        assertTrue(activity.swipeRefresh.isRefreshing());
    }

    private void pull() throws Exception {
        // A drag straight down from y 10 to y 400, then a release, spread over 150 ms of event
        // time.
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 50, 400, 0));
        idle();
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, where the layout calls its listener.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(activity.swipeRefresh.getChildAt(1));
    }

    @Test
    public void backKeyGoesBackInThePage() {
        shadowOf(activity.webView).pushEntryToHistory(SERVICE);
        shadowOf(activity.webView).pushEntryToHistory(SERVICE + "next");

        // With history to go back to, the back key is consumed and goBack is called once.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void fileInputHandsThePickedFileOrCameraPictureOrNothingToThePage() {
        // Registers FakeMediaStore under the MediaStore authority so media calls made while
        // handling results have a provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        List<Uri[]> given = new ArrayList<>();
        Uri picked = Uri.parse("content://media/1");

        // A result carrying data gives the page the picked Uri.
        shadowOf(activity).receiveResult(chooseFile(given::add), Activity.RESULT_OK, new Intent().setData(picked));
        // An OK result without data gives the page the camera picture path stored when this
        // chooser opened.
        shadowOf(activity).receiveResult(chooseFile(given::add), Activity.RESULT_OK, null);
        // Read now because the next chooser call creates a new picture file and replaces
        // cameraImagePath.
        Uri picture = Uri.parse(activity.cameraImagePath);
        // A cancelled result gives the callback null.
        shadowOf(activity).receiveResult(chooseFile(given::add), Activity.RESULT_CANCELED, null);

        assertArrayEquals(new Uri[] {picked}, given.get(0));
        assertEquals("file", picture.getScheme());
        assertArrayEquals(new Uri[] {picture}, given.get(1));
        assertNull(given.get(2));
        // A request code other than 1 must be handled without throwing.
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
    }

    private Intent chooseFile(ValueCallback<Uri[]> callback) {
        // Null params are passed because the chooser client does not read them.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started with request code 1, the code the activity's result handling
        // looks for.
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    @Test
    public void bridgeShowsWhatThePageAsksAndCallsItBackWithTheChosenIndex() {
        // changecolor sets the status bar color from a hex color string.
        bridge.changecolor("#112233");
        assertEquals(Color.parseColor("#112233"), activity.getWindow().getStatusBarColor());

        // copytext puts the text on the clipboard and confirms with a toast.
        bridge.copytext("code 42");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());

        bridge.showbigalert("Saved", "Done");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(alert).getMessage().toString());
        // The neutral button closes the alert once the looper runs.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(alert.isShowing());

        bridge.showbtmalert("Deal added");
        idle();
        // showbtmalert shows a Snackbar, whose text view is found by the design library's id.
        assertEquals("Deal added", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        // The page's callback name comes first, and the items array is what the user picks from.
        bridge.chooser("onSort", "Sort", "", new String[] {"New", "Price"}, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking item 1 calls onSort(1) at once, while the dialog closes only after the looper
        // advances.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("javascript:onSort(1);", loaded(activity));
        idle();
        assertFalse(chooser.isShowing());
    }

    @Test
    public void shareSendsTheTextOrTheTextWithTheFetchedImage() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        // textonly as the second argument shares just the text; the started activity is a chooser
        // that wraps the send intent in EXTRA_INTENT.
        bridge.sharestart("Look", "textonly");
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Look", text.getStringExtra(Intent.EXTRA_TEXT));

        bridge.sharestart("Pic", server + "/deal.png");
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertEquals("Pic", image.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        // An image that cannot be fetched falls back to a plain text share.
        bridge.sharestart("Gone", "http://127.0.0.1:1/gone.png");
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void dlurlHandsTheFetchedTextBackToThePage() throws Exception {
        bridge.dlurl(server + "/tip", "g1", "p1", "t1");
        // The fetch runs off the main thread, so await polls until the page call arrives.
        LocalServer.await(() -> loaded(activity).startsWith("javascript:dlurlresult"));

        // Each argument is a JSON string literal, the slash in the body is escaped, and the
        // strings come back as g1, p1, t1.
        assertEquals("javascript:dlurlresult(\"text of \\/tip\",\"g1\",\"p1\",\"t1\");", loaded(activity));
    }

    @Test
    public void downloadFileFetchesOncePerFolderAndStaysInTheAppsFiles() throws Exception {
        File files = activity.getFilesDir();

        // Query and fragment are dropped from the file name, so a.txt lands in set1 while the
        // request still carries ?v=1.
        bridge.downloadFile(new String[] {server + "/a.txt?v=1#top"}, "set1");
        // A second download into a folder that was already fetched makes no request.
        bridge.downloadFile(new String[] {server + "/b.txt"}, "set1");
        // A folder name that climbs out with .. is refused, and nothing is fetched.
        bridge.downloadFile(new String[] {server + "/c.txt"}, "../out");
        // Entries without a usable URL or file name are skipped, and the valid d.txt is still
        // fetched into set2.
        bridge.downloadFile(new String[] {"no url", server + "/x/..", server + "/d.txt"}, "set2");

        assertEquals("text of /a.txt", new String(Files.readAllBytes(new File(files, "set1/a.txt").toPath()), "UTF-8"));
        // Exactly these two requests show that b.txt, c.txt and the skipped entries were never
        // requested.
        assertEquals("[GET /a.txt?v=1, GET /d.txt]", LocalServer.requests.toString());
        assertTrue(new File(files, "set2/d.txt").isFile());
    }

    @Test
    public void showadShowsTheLoadedInterstitialAndLoadsTheNext() {
        boolean[] closed = {false};
        AdReloadListener reload = new AdReloadListener(activity);
        // Records that onAdClosed ran, then reloads the way the app's own listener does.
        activity.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0] = true;
                reload.onAdClosed();
            }
        });

        // showad shows the loaded interstitial on the main thread; idle lets that run.
        bridge.showad("");
        idle();

        assertTrue(closed[0]);
        // After the close, AdReloadListener has loaded the next ad.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    private String registration() {
        // The request line a registration send produces: the uuid header the activity sent and the
        // current token.
        return "GET /napp/fbyet.php?uuid=" + shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("UUID")
                + "&token=" + FirebaseInstanceId.getInstance().getToken();
    }

    private static String nextRequest() throws InterruptedException {
        // Waits up to 5 seconds for the next logged request and gives null on a timeout.
        return LocalServer.requests.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void tokenRefreshSendsTheTokenAndSubscribesToNews() throws Exception {
        // Starting the token refresh service sends the registration and subscribes to the news
        // topic.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        assertEquals(registration(), nextRequest());
        assertTrue(FirebaseMessaging.getInstance().topics().contains("news"));
    }

    @Test
    public void failedTokenSendIsLogged() throws Exception {
        // Nothing answers on port 1 here, so the send fails and must be logged.
        String url = "http://127.0.0.1:1/napp/fbyet.php";

        new TokenSendTask(activity, "ss", "token", url).execute(url);
        BooleanSupplier logged = () -> ShadowLog.getLogsForTag("TokenSendTask").stream()
                .anyMatch(entry -> entry.type == Log.ERROR && entry.msg.contains(url));
        // The task logs from a background thread, so the test waits for the entry to appear.
        LocalServer.await(logged);

        assertTrue(logged.getAsBoolean());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsUrl() throws Exception {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Message data as the messaging service reads it: title, body, uril for the page to open
        // and picuril for the image.
        Intent message = new Intent().putExtra("title", "Sale").putExtra("body", "Half off")
                .putExtra("uril", SERVICE + "deal").putExtra("picuril", server + "/deal.png");

        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The service posts from background work, so the test waits until a notification exists.
        LocalServer.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Posted on the app's default notification channel with the app's small icon.
        assertEquals(activity.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_400, notification.getSmallIcon().getResId());
        // The image fetched from picuril shows up both as the large icon and as the expanded
        // picture.
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Launching with the notification's saved intent loads the uril page.
        assertEquals(SERVICE + "deal", loaded(launch(shadowOf(notification.contentIntent).getSavedIntent())));
    }

    @Test
    public void messageWithoutDataPostsNothing() throws Exception {
        ShadowService service = shadowOf(Robolectric.buildService(MyFirebaseMessagingService.class, new Intent())
                .create().startCommand(0, 1).get());
        // With no data the service stops itself without posting anything.
        LocalServer.await(service::isStoppedBySelf);

        assertTrue(service.isStoppedBySelf());
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void updateIsScheduledEvery180MinutesAndRunByTheStartAlarm() throws Exception {
        // The launch scheduled the update job; 180 minutes is 10,800,000 ms.
        JobInfo job = activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(UpdateService.class.getName(), job.getService().getClassName());
        assertEquals(180 * 60 * 1000L, job.getIntervalMillis());

        // Firing the alarm set at launch runs the update, which sends one registration request.
        shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        LocalServer.await(() -> !LocalServer.requests.isEmpty());
        assertEquals(registration(), nextRequest());

        // onStartJob returns false and sends the registration once more.
        assertFalse(Robolectric.buildService(UpdateService.class).create().get().onStartJob(null));
        assertEquals(registration(), nextRequest());
    }
}
