package a.b.e.b;

import android.content.Context;

/** Stand-in for the support library's context helpers, handing on to the framework. */
public final class a_2 {
  private a_2() {}

  /** Whether the permission is granted to the app. */
  public static int a(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }

  /** The colour resource's value. */
  public static int a(Context context, int colorId) {
    return context.getColor(colorId);
  }
}
