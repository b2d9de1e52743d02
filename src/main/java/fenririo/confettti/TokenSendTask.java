/*
 * Sends a GET to the URL passed to execute on a background thread and logs the response code. An
 * IOException, such as a refused connection, is logged as an error that names sendurl.
 */
package fenririo.confettti;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends this install's uuid and token to the service off the main thread; a failure is logged. */
class TokenSendTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "TokenSendTask";
    private final String sendurl;

    TokenSendTask(Context context, String previousid, String tipfrom, String sendurl) {
        this.sendurl = sendurl;
    }

    @Override
    protected Void doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("GET");
            // getResponseCode performs the request and waits for the status line; the body is
            // never read.
            Log.d(TAG, "Sent token: " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "Could not send the token to " + sendurl, e);
        }
        return null;
    }
}
