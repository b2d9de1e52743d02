/*
 * Answers content resolver calls with fixed results: each call and insert gives back an id of 1,
 * and every Uri opens one shared file in the cache directory, so what one caller writes, a later
 * open reads back.
 */
package fenririo.confettti;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** The device's media store, which Robolectric lacks: keeps inserted images in files and scans a file into a content Uri. */
public class FakeMediaStore extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Whatever the method and arguments are, the answer is this one Uri under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The Uri is ignored, and parseMode turns a mode such as "w" into open flags.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "media"), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
