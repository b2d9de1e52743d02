/*
 * Reads the whole body of the URL passed to execute on a background thread. Back on the main
 * thread it calls the page's dlurlresult with the text and the three strings given at
 * construction, each quoted as a JSON string. A failed read is logged, and the page gets no call.
 */
package fenririo.confettti;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/** Fetches a URL's text off the main thread and hands it to the page's dlurlresult(text, gotid, previd, tipfrom). */
class HtmlFetchTask extends AsyncTask<String, Void, String> {
    private final MainActivity activity;
    private final String gotid;
    private final String tipfrom;
    private final String previd;

    HtmlFetchTask(MainActivity activity, String gotid, String tipfrom, String previd, String downloadurl) {
        this.activity = activity;
        this.gotid = gotid;
        this.tipfrom = tipfrom;
        this.previd = previd;
    }

    @Override
    protected String doInBackground(String... urls) {
        // The \A delimiter makes next return the entire stream as one token; an empty body has no
        // token, hence the empty string.
        try (Scanner text = new Scanner(new URL(urls[0]).openStream(), "UTF-8").useDelimiter("\\A")) {
            return text.hasNext() ? text.next() : "";
        } catch (IOException e) {
            Log.e(MainActivity.TAG, "Could not fetch " + urls[0], e);
            // Null is what tells onPostExecute to skip the page call.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String text) {
        if (text != null) {
            // quote turns each value into a JS string literal; for example, a body holding /tip
            // arrives as text of \/tip. The arguments go in the order gotid, previd, tipfrom,
            // which differs from the constructor's order.
            activity.webView.loadUrl("javascript:dlurlresult(" + JSONObject.quote(text) + "," + JSONObject.quote(gotid)
                    + "," + JSONObject.quote(previd) + "," + JSONObject.quote(tipfrom) + ");");
        }
    }
}
