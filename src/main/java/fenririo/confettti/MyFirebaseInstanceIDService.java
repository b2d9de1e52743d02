/*
 * Handles Firebase token refreshes by reporting the new token to the app server together with the
 * UUID that MainActivity keeps in "maindata", then subscribing to the "news" topic.
 */
package fenririo.confettti;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
        sendTokenToServer(refreshedToken,"ss");
        FirebaseMessaging.getInstance().subscribeToTopic("news");
    }

    /**
     * The stored uuid ("meh" if MainActivity has not saved one yet) and the token are appended to
     * the query unencoded, and the finished URL is handed to TokenSendTask.
     */
    public void sendTokenToServer(String gettoken, String gotid){
        String mUrl = "https://app.service.example/napp/fbyet.php?uuid=";
        String uuid = "meh";
        Context ctx = getApplicationContext();
        SharedPreferences pref = ctx.getSharedPreferences("maindata", MODE_PRIVATE);
        uuid  = pref.getString("uuid", uuid); // Getting string value
        mUrl = mUrl + uuid + "&token="+gettoken;
        new TokenSendTask(MyFirebaseInstanceIDService.this, gotid, gettoken, mUrl).execute(mUrl);

    }

}
