package fenririo.confettti;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hides the loading spinner and stops the refresh indicator once a page has loaded. */
class PageWebViewClient extends WebViewClient {
    private final MainActivity activity;

    PageWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for every finished page, reloads included. spin1 must be in the activity's layout.
        View spinner = activity.findViewById(R.id.spin1);
        spinner.clearAnimation();
        spinner.setVisibility(View.GONE);
        activity.swipeRefresh.setRefreshing(false);
    }
}
