package android.support.v7.app;

import android.app.Activity;

/** Stand-in for the support library's compat activity: the framework's Activity does its work. */
public class m extends Activity {
}
