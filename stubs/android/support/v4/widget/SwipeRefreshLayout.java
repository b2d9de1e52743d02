package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support library's pull-to-refresh layout: a downward pull from the top of its
 * page, while it is enabled and not refreshing, shows the framework's spinner and calls the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {
  public interface OnRefreshListener {
    void onRefresh();
  }

  private final ProgressBar indicator;
  private OnRefreshListener listener;
  private boolean refreshing;
  private float startY;
  private int startOffset;
  private int endOffset;

  public SwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    indicator = new ProgressBar(context);
    indicator.setVisibility(View.GONE);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.CENTER_HORIZONTAL));
  }

  public void setColorSchemeResources(int... colorIds) {
    indicator.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorIds[0])));
  }

  /** Where the indicator starts and where it rests while refreshing. */
  public void a(boolean scale, int start, int end) {
    startOffset = start;
    endOffset = end;
  }

  /** Whether it is refreshing. */
  public boolean b() {
    return refreshing;
  }

  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
    indicator.setTranslationY(refreshing ? endOffset : startOffset);
    indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return pulled(event) || super.dispatchTouchEvent(event);
  }

  private boolean pulled(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      startY = event.getY();
    }
    if (event.getActionMasked() != MotionEvent.ACTION_MOVE || !isEnabled() || refreshing
        || event.getY() - startY <= endOffset - startOffset || getChildAt(0).canScrollVertically(-1)) {
      return false;
    }
    setRefreshing(true);
    if (listener != null) {
      listener.onRefresh();
    }
    return true;
  }
}
