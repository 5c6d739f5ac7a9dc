/*
 * Plays the media store and the camera app for photo capture in Robolectric. install registers one
 * instance under the media authority and grants the camera and storage permissions. The app under
 * test inserts a row and gets back a content URI whose id is the row's 1-based position in files.
 * shoot then writes a small JPEG through openFile on that URI and delivers RESULT_OK. query
 * answers with a DATA path in a Pictures subfolder of dir, which is not where openFile writes. So
 * the File that shoot returns exists only if the app writes there itself.
 */
package com.symelio.roshan.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device side of taking a photo: the media store (content://media; each row's bytes kept in a
 * temporary folder, its DATA path in a Pictures folder not made yet, as on a fresh device) and the
 * camera app, which writes a JPEG to the EXTRA_OUTPUT row and returns RESULT_OK. The user has
 * allowed the camera.
 */
final class Camera extends ContentProvider {

    /**
     * Index i holds the bytes of row id i + 1. Rows are never removed, because delete returns 0,
     * so every id handed out stays valid.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Only install sets dir. Every file path is built under it.
     */
    private File dir;

    static void install() throws IOException {
        Camera mediaStore = new Camera();
        // Each install gets a new temporary folder, and IdUploadTest calls install before every
        // test, so photos never carry over between tests.
        mediaStore.dir = Files.createTempDirectory("media").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        mediaStore.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // Once these are granted, the app's permission checks pass without showing a request
        // dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The camera app answering the capture the activity started last; the row's DATA path. */
    static File shoot(Activity activity) throws IOException {
        // shoot needs the activity to have started a capture for result; if it has not, capture is
        // null.
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The same capture intent is also taken off the plain started-activities queue. The next
        // intent a test reads is then the one started after the photo.
        Shadows.shadowOf(activity).getNextStartedActivity();
        // EXTRA_OUTPUT is the row URI the app got from insert, so the bytes go to that row's file.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(output, "w").getFileDescriptor())) {
            // A blank 64×48 bitmap compressed at quality 90 gives a small, real, decodable JPEG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app has to find the photo through the URI it
        // passed in.
        Shadows.shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Idling the main looper lets the app's result handling finish before the row's DATA path
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try (Cursor row = activity.getContentResolver().query(output, null, null, null, null)) {
            row.moveToFirst();
            return new File(row.getString(0));
        }
    }

    private File file(Uri uri) {
        // Ids are 1-based positions: id 1 is files.get(0). An id that was never inserted throws
        // IndexOutOfBoundsException.
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are ignored. The first insert creates IMG_1.jpg and returns id 1, the second
        // IMG_2.jpg and id 2.
        files.add(new File(dir, "IMG_" + (files.size() + 1) + ".jpg"));
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // The projection and selection are ignored. Any row URI gives one row with a single DATA
        // column, for example dir/Pictures/IMG_1.jpg for id 1, and that folder is never created
        // here.
        cursor.addRow(new Object[]{new File(new File(dir, "Pictures"), file(uri).getName()).getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the mode string, such as "w" from shoot, into the flags used to open the
        // row's file under dir.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
