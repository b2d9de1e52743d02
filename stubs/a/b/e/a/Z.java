package a.b.e.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/** Stand-in for the support library's notification compat: the framework's Notification.Builder. */
public final class Z {
  private Z() {}

  /** The notification builder: d(int) small icon, d/e/c/b(text) ticker, sub text, text, title. */
  public static class d {
    private final Notification.Builder builder;

    public d(Context context, String channelId) {
      builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
          ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
    }

    public d d(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    public d d(CharSequence text) {
      builder.setTicker(text);
      return this;
    }

    public d e(CharSequence text) {
      builder.setSubText(text);
      return this;
    }

    public d c(CharSequence text) {
      builder.setContentText(text);
      return this;
    }

    public d b(CharSequence title) {
      builder.setContentTitle(title);
      return this;
    }

    public d a(long[] pattern) {
      builder.setVibrate(pattern);
      return this;
    }

    public d a(boolean autoCancel) {
      builder.setAutoCancel(autoCancel);
      return this;
    }

    public d a(Uri sound) {
      builder.setSound(sound);
      return this;
    }

    public d a(PendingIntent intent) {
      builder.setContentIntent(intent);
      return this;
    }

    public d a(Bitmap icon) {
      builder.setLargeIcon(icon);
      return this;
    }

    public d a(int argb) {
      builder.setColor(argb);
      return this;
    }

    public d a(int argb, int onMs, int offMs) {
      builder.setLights(argb, onMs, offMs);
      return this;
    }

    public d b(int priority) {
      builder.setPriority(priority);
      return this;
    }

    public d a(b_2 style) {
      builder.setStyle(style.style);
      return this;
    }

    public Notification a() {
      return builder.build();
    }
  }

  /** The big picture style. */
  public static class b_2 {
    final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

    public b_2 b(Bitmap picture) {
      style.bigPicture(picture);
      return this;
    }

    public b_2 a(CharSequence summary) {
      style.setSummaryText(summary);
      return this;
    }
  }
}
