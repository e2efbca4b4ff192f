/*
 * Maps a picked image's uri to a file path the QR decoder can read. getPath sorts the uri by
 * scheme and, for document uris, by provider authority. It then either builds the path directly or
 * asks a content provider for the media data column through getDataColumn, which returns the first
 * row's value and always closes its cursor.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Helpers for the QR-code picture picker.
 */
public class QRCodeUtils {

    /**
     * The private constructor leaves only the static helpers usable.
     */
    private QRCodeUtils() {
    }

    /**
     * The file path behind a picked picture's uri: file uris, media and download documents and
     * content uris that carry a data column. Null when the uri names no file.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document uris are checked before the plain content scheme because they are content uris
        // too, but their document id has to be decoded first.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/qr.png"
                String[] split = documentId.split(":", 2);
                // Only the primary volume maps to a known folder; other volumes give null. For the
                // example above, split[1] is "DCIM/qr.png", which is appended after the external
                // storage folder.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already carries the file path after the prefix.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring("raw:".length());
                }
                // Any other download id must be a numeric row id; a non-numeric id makes parseLong
                // throw, which gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = documentId.split(":", 2);
                // An id without a colon has no type and no row id to query.
                if (split.length != 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // Looks up the row whose _ID is the part after the colon, such as "42" for
                // "image:42". The id is passed as a selection argument rather than joined into the
                // query text.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // moveToFirst is false for an empty result, so no matching row gives null.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent; the catch below turns
                // that into a null result.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            // the provider has no data column for this uri
        } finally {
            // Closing in finally releases the cursor on every path, including the early return
            // above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
