/*
 * Stand-in for the downloadable-fonts provider of Google Play services (authority
 * com.google.android.gms.fonts), a host program that can't be had here; see README. It answers
 * FontsContract's query for any family name with the one font file it holds (DejaVu Sans
 * Mono, a machine font) and opens that file. install() registers it under Robolectric as the
 * package com.google.android.gms, signed with the certificate that the app's
 * com_google_android_gms_fonts_certs resource names.
 */
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.FontsContract;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StandInFontProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gms.fonts";
    public static final String PACKAGE = "com.google.android.gms";
    private static final String FONT_FILE = "DejaVuSansMono.ttf";

    /**
     * Installs the provider package and registers the provider with the content resolver.
     */
    public static void install(Context context) {
        int certs = context.getResources().getIdentifier("com_google_android_gms_fonts_certs_prod", "array", context.getPackageName());
        byte[] certificate = Base64.decode(context.getResources().getStringArray(certs)[0], Base64.DEFAULT);

        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = AUTHORITY;
        providerInfo.packageName = PACKAGE;
        providerInfo.name = StandInFontProvider.class.getName();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE;
        providerInfo.applicationInfo = packageInfo.applicationInfo;
        packageInfo.providers = new ProviderInfo[]{providerInfo};
        packageInfo.signatures = new Signature[]{new Signature(certificate)};
        Shadows.shadowOf(context.getPackageManager()).installPackage(packageInfo);
        Robolectric.buildContentProvider(StandInFontProvider.class).create(providerInfo);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The selection argument is the request's query, "name=<family>" with optional
     * "&key=value" parts; a query without a family name finds nothing.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, FontsContract.Columns.FILE_ID,
                FontsContract.Columns.TTC_INDEX, FontsContract.Columns.VARIATION_SETTINGS, FontsContract.Columns.WEIGHT,
                FontsContract.Columns.ITALIC, FontsContract.Columns.RESULT_CODE});
        String family = null;
        if (selectionArgs != null && selectionArgs.length > 0) {
            for (String part : selectionArgs[0].split("&")) {
                if (part.startsWith("name=") && part.length() > "name=".length()) {
                    family = part.substring("name=".length());
                }
            }
        }
        if (family != null) {
            cursor.addRow(new Object[]{1, 1, 0, null, 400, 0, FontsContract.Columns.RESULT_CODE_OK});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), FONT_FILE);
        if (!file.exists()) {
            try (InputStream in = StandInFontProvider.class.getResourceAsStream(FONT_FILE);
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
