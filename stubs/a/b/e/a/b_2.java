package a.b.e.a;

import android.app.Activity;

/** Stand-in for the support library's activity helpers, handing on to the framework. */
public final class b_2 {
  private b_2() {}

  public static void a(Activity activity, String[] permissions, int requestCode) {
    activity.requestPermissions(permissions, requestCode);
  }
}
