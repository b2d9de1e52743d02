package fenririo.confettti;

import android.support.v4.widget.SwipeRefreshLayout;

/** A pull to refresh runs the page's reload script. */
class ReloadListener implements SwipeRefreshLayout.OnRefreshListener {
    private final MainActivity activity;

    ReloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The page reload is driven by reloadScript, which the tests show as
        // "javascript:reloadit();". The indicator stays on until onPageFinished.
        activity.webView.loadUrl(activity.reloadScript);
    }
}
