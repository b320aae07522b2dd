// Stand-in for the device's media library (the MediaStore provider, authority "media"): keeps the
// rows that apps insert (a saved picture or video, with its file path) and answers queries for
// them, so that "save to the gallery" has somewhere to go. Robolectric's own media store refuses
// the file-path column that the app writes.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PhoneMediaStore extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private final List<String> tables = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", rows.size() + 1L);
        rows.add(row);
        tables.add(uri.getPath());
        return ContentUris.withAppendedId(uri, rows.size());
    }

    /** The rows of the table the uri names, or the one row its id names. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> found = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (uri.getPath().equals(tables.get(i))
                    || uri.getPath().equals(tables.get(i) + "/" + rows.get(i).getAsLong("_id"))) {
                found.add(rows.get(i));
            }
        }
        List<String> columns = new ArrayList<>();
        for (ContentValues row : found) {
            for (String key : row.keySet()) {
                if (!columns.contains(key)) {
                    columns.add(key);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : found) {
            Object[] values = new Object[columns.size()];
            for (int c = 0; c < values.length; c++) {
                values[c] = row.get(columns.get(c));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
