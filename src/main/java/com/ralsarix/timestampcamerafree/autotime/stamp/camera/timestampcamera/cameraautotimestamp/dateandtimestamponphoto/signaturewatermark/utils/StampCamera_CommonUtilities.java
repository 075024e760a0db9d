package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: stamp fonts, drawing the stamps onto a picture, place names,
 * and file operations on the saved photos.
 */
public class StampCamera_CommonUtilities {
    private static final String TAG = "StampCamera_Common";
    private static final int DEFAULT_STAMP_COLOR = Color.parseColor("#FADC4F");
    private static Handler fontHandler;

    /**
     * Applies a stamp font to the view: a ".ttf" name is loaded from assets/fonts, any other name
     * is requested as a downloadable family, with OpenSans-Regular.ttf when that request fails.
     */
    public static void setTypeFace(final Context context, String fontName, final TextView textView) {
        if (fontName.endsWith(".ttf")) {
            textView.setTypeface(getAssetTypeface(context, fontName));
            return;
        }
        if (fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        requestDownload(context, fontName, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                textView.setTypeface(typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                textView.setTypeface(getAssetTypeface(context, StampCamera_Global.DEFAULT_FONT_FORMAT));
            }
        }, fontHandler);
    }

    /**
     * Asks the Google Play services font provider for the family; the callback runs on the
     * calling thread, the download on the handler's thread.
     */
    public static void requestDownload(Context context, String familyName, FontsContractCompat.FontRequestCallback callback, Handler handler) {
        FontsContractCompat.requestFont(context, getFontRequest(familyName), callback, handler);
    }

    private static FontRequest getFontRequest(String familyName) {
        return new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                "name=" + familyName, R.array.com_google_android_gms_fonts_certs);
    }

    private static Typeface getAssetTypeface(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    /**
     * The same font as setTypeFace gives a stamp, fetched synchronously for drawing off the main
     * thread.
     */
    private static Typeface getTypeface(Context context, String fontName) {
        if (!fontName.endsWith(".ttf")) {
            try {
                FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, getFontRequest(fontName));
                if (result.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_OK) {
                    Typeface typeface = FontsContractCompat.buildTypeface(context, null, result.getFonts());
                    if (typeface != null) {
                        return typeface;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "Font provider not found", e);
            }
            fontName = StampCamera_Global.DEFAULT_FONT_FORMAT;
        }
        return getAssetTypeface(context, fontName);
    }

    /**
     * Writes a new JPEG into StampCamera_Global.DIRECTORY: the picture with every enabled stamp
     * drawn where the preview shows it. Saved positions are in preview pixels, so the canvas is
     * scaled from the saved preview size to the picture. Returns the file's path, or null when
     * the picture could not be read or saved.
     */
    public static String drawText(Context context, byte[] jpeg, String timeStamp, String locationStamp) {
        Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (source == null) {
            return null;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(Exif.getOrientation(jpeg));
        Bitmap picture = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true)
                .copy(Bitmap.Config.ARGB_8888, true);

        int previewWidth = StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_PREVIEW_WIDTH, 0);
        int previewHeight = StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_PREVIEW_HEIGHT, 0);
        if (previewWidth <= 0 || previewHeight <= 0) {
            previewWidth = picture.getWidth();
            previewHeight = picture.getHeight();
        }
        Canvas canvas = new Canvas(picture);
        canvas.scale((float) picture.getWidth() / previewWidth, (float) picture.getHeight() / previewHeight);

        if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_TIME_STAMP_ENABLED, true)) {
            drawStamp(context, canvas, timeStamp, StampCamera_Global.TAG_TIME_FONT_FORMAT, StampCamera_Global.TAG_TIME_FONT_SIZE,
                    StampCamera_Global.TAG_TIME_STAMP_COLOR, StampCamera_Global.TAG_TIME_STAMP_ORIENTATION,
                    StampCamera_Global.TAG_TIME_STAMP_X_POSITION, StampCamera_Global.TAG_TIME_STAMP_Y_POSITION, previewWidth, previewHeight);
        }
        if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_SIGNATURE_STAMP_ENABLED, false)) {
            drawStamp(context, canvas, StampCamera_PrefsUtils.getString(context, StampCamera_Global.TAG_SIGNATURE_STAMP_TEXT, "Signature"),
                    StampCamera_Global.TAG_SIGNATURE_FONT_FORMAT, StampCamera_Global.TAG_SIGNATURE_FONT_SIZE,
                    StampCamera_Global.TAG_SIGNATURE_STAMP_COLOR, StampCamera_Global.TAG_SIGNATURE_STAMP_ORIENTATION,
                    StampCamera_Global.TAG_SIGNATURE_STAMP_X_POSITION, StampCamera_Global.TAG_SIGNATURE_STAMP_Y_POSITION, previewWidth, previewHeight);
        }
        if (StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_LOCATION_STAMP_ENABLED, false)) {
            drawStamp(context, canvas, locationStamp, StampCamera_Global.TAG_LOCATION_FONT_FORMAT, StampCamera_Global.TAG_LOCATION_FONT_SIZE,
                    StampCamera_Global.TAG_LOCATION_STAMP_COLOR, StampCamera_Global.TAG_LOCATION_STAMP_ORIENTATION,
                    StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION, StampCamera_Global.TAG_LOCATION_STAMP_Y_POSITION, previewWidth, previewHeight);
        }
        Bitmap logo = StampCamera_PrefsUtils.getBitmap(context, StampCamera_Global.TAG_LOGO);
        if (logo != null && StampCamera_PrefsUtils.getBoolean(context, StampCamera_Global.TAG_ADD_LOGO, false)) {
            // The logo's view is a logo_size square showing the bitmap centred, and its saved
            // position is the square's top-left corner.
            float size = context.getResources().getDimension(R.dimen.logo_size);
            float left = StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_LOGO_X_POSITION, 30);
            float top = StampCamera_PrefsUtils.getInt(context, StampCamera_Global.TAG_LOGO_Y_POSITION, (int) (previewHeight - size - 25));
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, logo.getWidth(), logo.getHeight()),
                    new RectF(left, top, left + size, top + size), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(logo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        StampCamera_Global.DIRECTORY.mkdirs();
        File file = new File(StampCamera_Global.DIRECTORY, "IMG_" + DateUtil.format("yyyyMMdd_HHmmss_SSS") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /**
     * Draws one text stamp as its TextView shows it on the preview. The saved X is the left edge
     * of a horizontal stamp and the right edge of a vertical one, the saved Y its bottom edge; a
     * vertical stamp is the same box turned -90 degrees about its centre, like its view.
     */
    private static void drawStamp(Context context, Canvas canvas, String text, String fontKey, String sizeKey, String colorKey,
                                  String orientationKey, String xKey, String yKey, int previewWidth, int previewHeight) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(getTypeface(context, StampCamera_PrefsUtils.getString(context, fontKey, StampCamera_Global.DEFAULT_FONT_FORMAT)));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                StampCamera_PrefsUtils.getInt(context, sizeKey, StampCamera_Global.DEFAULT_FONT_SIZE), context.getResources().getDisplayMetrics()));
        paint.setColor(StampCamera_PrefsUtils.getInt(context, colorKey, DEFAULT_STAMP_COLOR));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float width = paint.measureText(text);
        float height = metrics.bottom - metrics.top;
        boolean vertical = StampCamera_PrefsUtils.getInt(context, orientationKey, StampCamera_Global.TAG_HORIZONTAL_ORIENTATION)
                == StampCamera_Global.TAG_VERTICAL_ORIENTATION;

        float left = StampCamera_PrefsUtils.getInt(context, xKey, (int) (previewWidth - 30 - (vertical ? 0 : width)));
        if (vertical) {
            left = left - width;
        }
        float top = StampCamera_PrefsUtils.getInt(context, yKey, previewHeight - 25) - height;
        canvas.save();
        if (vertical) {
            canvas.rotate(-90, left + width / 2, top + height / 2);
        }
        canvas.drawText(text, left, top - metrics.top, paint);
        canvas.restore();
    }

    /**
     * Forgets every saved stamp and logo position, so each goes back to its default corner.
     */
    public static void resetStampPosition(Context context) {
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_TIME_STAMP_X_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_TIME_STAMP_Y_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_SIGNATURE_STAMP_X_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_SIGNATURE_STAMP_Y_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_LOCATION_STAMP_X_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_LOCATION_STAMP_Y_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_LOGO_X_POSITION);
        StampCamera_PrefsUtils.removeKey(context, StampCamera_Global.TAG_LOGO_Y_POSITION);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The place name of a position: the chosen parts of the first address the geocoder finds
     * (sub-locality, locality, admin area, country), joined with ", "; null when it has none.
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude,
                                                boolean area, boolean city, boolean state, boolean country) {
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "Geocoder failed", e);
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        List<String> parts = new ArrayList<>();
        if (area && !TextUtils.isEmpty(address.getSubLocality())) {
            parts.add(address.getSubLocality());
        }
        if (city && !TextUtils.isEmpty(address.getLocality())) {
            parts.add(address.getLocality());
        }
        if (state && !TextUtils.isEmpty(address.getAdminArea())) {
            parts.add(address.getAdminArea());
        }
        if (country && !TextUtils.isEmpty(address.getCountryName())) {
            parts.add(address.getCountryName());
        }
        return parts.isEmpty() ? null : TextUtils.join(", ", parts);
    }

    /**
     * The first address the geocoder finds for a place typed by the user, or null.
     */
    public static Address getLocationFromAddress(Context context, String place) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(place, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "Geocoder failed", e);
            return null;
        }
    }

    /**
     * Deletes the saved photo that id names (its file name in StampCamera_Global.DIRECTORY) and
     * tells the media scanner; false when it could not be deleted.
     */
    public static boolean deleteFile(Context context, String id) {
        File file = new File(StampCamera_Global.DIRECTORY, id);
        if (!file.delete()) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }

    public static void sendShareImageIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Shares the photos through the app's FileProvider; nothing happens for an empty list.
     */
    public static void sendMultipleImageShareIntent(Context context, List<Image> images) {
        if (images.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (Image image : images) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + StampCamera_Global.FILE_PROVIDER, new File(image.path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Rounds half up to the given number of decimal places, e.g. 1.25 to 1.3 with one place.
     */
    public static float roundOffDecimals(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
