/*
 * Answers the WebView's file input by starting a chooser for any openable file. When a new image
 * file can be created, a camera capture into that file is added as an extra choice. The callback
 * and the picture's path are stored on the activity, which answers them when the chooser returns
 * with request code 1.
 */
package fenririo.confettti;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/** Lets the page's file input pick a file or take a camera picture. */
class PageChromeClient extends WebChromeClient {
    private final MainActivity activity;

    PageChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (activity.filePathCallback != null) {
            // An earlier callback still unanswered gets null before it is replaced, so the WebView
            // is not left waiting on it.
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        Intent chooser = Intent.createChooser(pick, "Choose a file");
        try {
            File picture = activity.createImageFile();
            // Kept as a file: URI string so the result handler can give it back to the page as the
            // picture's Uri.
            activity.cameraImagePath = "file:" + picture.getAbsolutePath();
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});
        } catch (IOException e) {
            Log.e(MainActivity.TAG, "No file for a camera picture", e);
        }
        activity.startActivityForResult(chooser, 1);
        // true tells the WebView that the callback will be answered.
        return true;
    }
}
