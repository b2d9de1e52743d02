package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/** Stand-in for the design library's snackbar: the framework's toast, as a bar at the bottom of the screen. */
public final class Snackbar {
  public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

  private final View view;
  private final CharSequence text;
  private final int duration;

  private Snackbar(View view, CharSequence text, int duration) {
    this.view = view;
    this.text = text;
    this.duration = duration;
  }

  public static Snackbar a(View view, CharSequence text, int duration) {
    return new Snackbar(view, text, duration);
  }

  /** Shows it, on the view's thread. */
  public void f() {
    view.post(() -> {
      Toast bar = Toast.makeText(view.getContext(), text, duration);
      bar.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
      bar.show();
    });
  }
}
