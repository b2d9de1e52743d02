package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's messaging service, with no push server: starting it with a message's
 * data as intent extras delivers that message, off the main thread.
 */
public class FirebaseMessagingService extends Service {
  /** Called with each message. */
  public void onMessageReceived(RemoteMessage message) {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Map<String, String> data = new HashMap<>();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      for (String key : extras.keySet()) {
        data.put(key, extras.getString(key));
      }
    }
    new Thread(() -> {
      onMessageReceived(new RemoteMessage(data));
      stopSelf(startId);
    }).start();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
