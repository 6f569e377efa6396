package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Android's media provider (authority "media"), which Robolectric does not have. The
 * app saves pictures and clips from Android 10 on through it: insert an entry with RELATIVE_PATH and
 * DISPLAY_NAME, open it for writing, then clear IS_PENDING. This one keeps the entries in memory and
 * writes each file where the device keeps it, under external storage: RELATIVE_PATH/DISPLAY_NAME.
 * query lists the entries of the asked collection with _id, relative_path, _display_name,
 * is_pending and _data.
 *
 * Tests: {@code Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);}
 */
public class StandInMediaStore extends ContentProvider {

    private static final class Entry {
        final long id;
        final Uri collection;
        final String relativePath;
        final String displayName;
        int pending;

        Entry(long id, Uri collection, String relativePath, String displayName, int pending) {
            this.id = id;
            this.collection = collection;
            this.relativePath = relativePath;
            this.displayName = displayName;
            this.pending = pending;
        }

        File file() {
            return new File(new File(Environment.getExternalStorageDirectory(), relativePath), displayName);
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Entry find(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (Entry e : entries)
            if (e.id == id) return e;
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (path == null || name == null) return null;
        Integer pending = values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        Entry e = new Entry(entries.size() + 1, uri, path, name, pending == null ? 0 : pending);
        entries.add(e);
        return ContentUris.withAppendedId(uri, e.id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Entry e = find(uri);
        if (e == null) throw new FileNotFoundException(uri.toString());
        File file = e.file();
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Only IS_PENDING is applied and selection is ignored, whereas Android's media provider also
     * applies columns such as DISPLAY_NAME.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Entry e = find(uri);
        if (e == null) return 0;
        Integer pending = values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        if (pending != null) e.pending = pending;
        return 1;
    }

    /**
     * Projection, selection and sortOrder are ignored, and only a collection URI matches, so an
     * item URI gives no rows; Android's provider honours the projection and answers item URIs.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.DATA});
        for (Entry e : entries)
            if (e.collection.equals(uri))
                cursor.addRow(new Object[] {e.id, e.relativePath, e.displayName, e.pending, e.file().getAbsolutePath()});
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Entry e = find(uri);
        if (e == null) return 0;
        entries.remove(e);
        return e.file().delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's provider gives an item's MIME type.
        return null;
    }
}
