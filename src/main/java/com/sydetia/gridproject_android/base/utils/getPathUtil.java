/*
 * Returns a path the caller can open as a File. It returns null for a null Uri, or when the
 * content cannot be copied.
 */
package com.sydetia.gridproject_android.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由Uri得到文件路径：file直接取路径；content先查媒体库的_data列，查不到则把内容复制到缓存目录
 */
public class getPathUtil {

    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // Queries every column. The cursor is closed by try-with-resources, and any exception from
        // the query falls through to the copy step.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The media library path is returned only when that file can be read directly.
                // Otherwise the code copies the content.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = display >= 0 ? cursor.getString(display) : null;
            }
        } catch (Exception ignored) {
        }
        // The copy goes under the app cache, which the system may clear, so callers should use the
        // path soon.
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        // The millisecond prefix keeps two picks with the same name apart. The last path segment
        // is used when no display name was found.
        File out = new File(dir, System.currentTimeMillis() + "_" + (name != null ? name : uri.getLastPathSegment()));
        // If openInputStream returns null, the read throws and the catch below returns null.
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buf)) != -1; ) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure returns null, and a partly written file stays in the cache folder.
            return null;
        }
    }
}
