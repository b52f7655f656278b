/*
 * Turns a content Uri into a file path by reading the MediaStore images DATA column, with one
 * method per API range given in its name; the caller chooses which to call. The API19 method
 * parses a documents-provider id and queries the external images table by _ID. The other two query
 * the given Uri directly, one through a CursorLoader and one through the content resolver. All
 * three return an empty string or throw when no row matches, depending on the method.
 */
package com.welmeto.upsrmdsm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil { @SuppressLint("NewApi")

public static String getRealPathFromURI_API19(Context context, Uri uri){
    // The document id is expected to hold a colon. For an id such as "image:42", the split takes
    // "42", and an id without a colon throws ArrayIndexOutOfBoundsException.
    String wholeID = DocumentsContract.getDocumentId(uri);

    // Split at colon, use second item in the array
    String id = wholeID.split(":")[1];

    // Only the DATA column, which holds the file path, is requested.
    String[] column = { MediaStore.Images.Media.DATA };

    // where id is equal to
    String sel = MediaStore.Images.Media._ID + "=?";

    // Queries the external images collection for the row whose _ID equals the parsed id. The id is
    // passed as a selection argument instead of being concatenated into the query.
    Cursor cursor = context.getContentResolver().
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[]{ id }, null);
    String filePaths = "";
    int columnIndex = cursor.getColumnIndex(column[0]);

    // When no row matches, filePaths stays "" and that is returned.
    if (cursor.moveToFirst()) {
        filePaths = cursor.getString(columnIndex);
    }
    cursor.close();


return filePaths;
}

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
    String[] proj = { MediaStore.Images.Media.DATA };
    String result = "";

    CursorLoader cursorLoader = new CursorLoader(
            context,
            contentUri, proj, null, null, null);
    // loadInBackground runs the query on the calling thread and blocks until the cursor is ready.
    Cursor cursor = cursorLoader.loadInBackground();

    // A null cursor skips the read, so the method returns "".
    if(cursor != null){
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst()) {
            result = cursor.getString(column_index);
        }
        cursor.close();
    }
    return result;
}

public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
    Cursor cursor = null;
    try {
        String[] proj = { MediaStore.Images.Media.DATA};
        cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index
                = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The result of moveToFirst is not checked, so an empty cursor makes getString throw. The
        // finally block still closes the cursor before the exception leaves the method.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
}


}
