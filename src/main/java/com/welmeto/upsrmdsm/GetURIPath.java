package com.welmeto.upsrmdsm;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Resolves the Uri of a picked document or file to its file path, through RealPathUtil.
 */
public class GetURIPath {

    /**
     * A file Uri gives its own path. An image document ("image:id") is looked up in the media
     * store's images; any other Uri has its own DATA column read, which throws when the provider
     * has no such column.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && DocumentsContract.getDocumentId(uri).startsWith("image:")) {
            return RealPathUtil.getRealPathFromURI_API19(context, uri);
        }
        return RealPathUtil.getRealPathFromURI_BelowAPI11(context, uri);
    }
}
