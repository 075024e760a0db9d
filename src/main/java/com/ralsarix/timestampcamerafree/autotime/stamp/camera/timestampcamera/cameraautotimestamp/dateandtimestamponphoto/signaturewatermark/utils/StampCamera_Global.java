/*
 * Holds app-wide constants: string key names, numeric request and type codes, font-size limits and
 * a fixed capture folder, plus three mutable static Typeface fields that any code in the process
 * can read and assign. Nothing here runs logic except the folder lookup, which happens once when
 * the class is first loaded.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;

public class StampCamera_Global {

    /**
     * Resolved once during class initialization as the Camera subfolder of the public DCIM
     * directory, so later storage changes are not picked up until the process restarts.
     */
    public final static File DIRECTORY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM + "/Camera");
    public final static long CAPTURE_ANIMATION_DURATION = 200;
    /**
     * PICK_IMAGE (1), STORAGE_REQUEST_CODE (101) and LOCATION_REQUEST_CODE (102) are distinct, so
     * a result or permission callback can tell which request it answers by comparing against them.
     */
    public final static int PICK_IMAGE = 1;
    public final static String SKU_REMOVE_ADS = "remove_ads";


    public final static String TAG_DONT_SHOW_AGAIN = "dont_show_again";

    public final static String IS_ADS_REMOVED = "is_ads_removed";

    /**
     * The string value, not the field name, is the key other code reads and writes under, so
     * editing a value here makes anything stored under the old value unreachable.
     */
    public final static String TAG_SIGNATURE_FONT_FORMAT = "SignatureFontFormat";
    public final static String TAG_TIME_FONT_FORMAT = "TimeFontFormat";
    public final static String TAG_LOCATION_FONT_FORMAT = "LocationFontFormat";
    //Image Data Extra
    public final static String TAG_IMAGE_DATA_EXTRA = "ImageDataExtra";
    public final static String TAG_STATE_SELECTED = "StateSelected";
    public final static String TAG_COUNTRY_SELECTED = "CountrySelected";
    public final static String TAG_AREA_SELECTED = "AreaSelected";
    public final static String TAG_CURRENT_LOCATION_SELECTED = "CurrentLocationSelected";
    public final static String TAG_CURRENT_LOCATION = "CurrentLocation";
    public final static String TAG_CITY_SELECTED = "CitySelected";
    //    Default font settings
    public final static int DEFAULT_FONT_SIZE = 14;
    /**
     * A file name with its extension rather than a font family name.
     */
    public final static String DEFAULT_FONT_FORMAT = "OpenSans-Regular.ttf";
    public final static String FILE_PROVIDER = ".FileProvider";
    public final static String TAG_SHOW_CAPTURED_IMAGE_LAYOUT = "show_captured_image_layout";
    public final static int STORAGE_REQUEST_CODE = 101;
    public final static int LOCATION_REQUEST_CODE = 102;
    public final static String TAG_ADJUST_STAMP_TYPE = "AdjustStampType";

    /* Volume down button functionality*/
    public final static String TAG_CAPTURE_WITH_VOLUME_DOWN = "capture_with_volume_down";

    /* Hide stamps while capture functionality*/
    public final static String TAG_HIDE_STAMPS_WHILE_CAPTURE = "hide_stamp_while_capture";
    /**
     * The "asect" spelling is part of these key values; keep it as is so existing keys still
     * match.
     */
    public final static String TAG_SELECTED_ASPECT_RATIO = "selected_asect_ratio";
    public final static String TAG_SUPPORTED_ASPECT_RATIO = "support_asect_ratio";
    public final static String TAG_SELECTED_RESOLUTIONS = "selected_resolutions";
    public final static String TAG_SUPPORTED_RESOLUTIONS = "support_resolutions";
    public final static String TAG_PREVIEW_WIDTH = "PreviewWidth";
    public final static String TAG_PREVIEW_HEIGHT = "PreviewHeight";
    public final static String TAG_SELECTED_FONTS = "SelectedFonts";
    public final static String TAG_SELECTED_FULL_SCREEN_ASPECT_RATIO = "selected_full_screen_asect_ratio";
    public final static String TAG_SELECTED_FULL_SCREEN_RESOLUTIONS = "selected_full_screen_resolutions";
    public final static String TAG_SIGNATURE_FONT_SIZE = "SignatureFontSize";
    public final static String TAG_CUSTOM_LOCATION = "CustomLocation";
    public final static String TAG_TIME_FONT_SIZE = "TimeFontSize";
    public final static String TAG_LOCATION_FONT_SIZE = "LocationFontSize";

    /**
     * Font sizes are bounded to 8 through 24 inclusive; DEFAULT_FONT_SIZE of 14 lies inside that
     * range.
     */
    public final static int MINIMUM_FONT_SIZE = 8;
    public final static int MAXIMUM_FONT_SIZE = 24;

    //    Stamp types
    public final static int TAG_ADJUST_TIME_STAMP = 0;
    public final static int TAG_ADJUST_SIGNATURE_STAMP = 1;
    public final static int TAG_ADJUST_LOCATION_STAMP = 2;
    public final static String TAG_FLASH_STATUS = "FlashStatus";
    public final static String TAG_TIME_FORMAT = "TimeFormat";
    public final static String TAG_STAMP_TYPE = "StampType";
    public final static String TAG_TIME_STAMP_COLOR = "TimeStampColor";
    public final static String TAG_LOCATION_STAMP_COLOR = "LocationStampColor";
    public final static String TAG_SIGNATURE_STAMP_COLOR = "SignatureStampColor";
    public final static String TAG_TIME_STAMP_X_POSITION = "TimeStampXPosition";
    public final static String TAG_TIME_STAMP_Y_POSITION = "TimeStampYPosition";
    public final static String TAG_LOCATION_STAMP_X_POSITION = "LocationStampXPosition";
    //    Location stamp Ypostion
    public final static String TAG_LOCATION_STAMP_Y_POSITION = "LocationTimeStampYPosition";
    public final static String TAG_SIGNATURE_STAMP_X_POSITION = "SignatureStampXPosition";
    public final static String TAG_SIGNATURE_STAMP_Y_POSITION = "SignatureTimeStampYPosition";
    public final static String TAG_SIGNATURE_STAMP_TEXT = "SignatureStampText";
    public final static String TAG_TIME_STAMP_ORIENTATION = "TimeStampOrientation";
    public final static String TAG_LOCATION_STAMP_ORIENTATION = "LocationStampOrientation";
    public final static String TAG_SIGNATURE_STAMP_ORIENTATION = "SignatureStampOrientation";
    public final static String TAG_TIME_STAMP_ENABLED = "TimeStampEnabled";
    public final static String TAG_LATITUDE = "Latitude";
    public final static String TAG_LONGITUDE = "Longitude";
    public final static String TAG_LOCATION_STAMP_ENABLED = "LocationStampEnabled";
    public final static String TAG_SIGNATURE_STAMP_ENABLED = "SignatureStampEnabled";
    public final static String TAG_LOGO = "tag_logo";
    public final static String TAG_ADD_LOGO = "tag_add_logo";
    public final static String TAG_LOGO_X_POSITION = "LogoXPosition";
    public final static String TAG_LOGO_Y_POSITION = "LogoYPosition";

    /**
     * Orientation codes 0 and 1 reuse the same numbers as the time and signature stamp types, so
     * an int alone does not say which set it comes from.
     */
    public final static int TAG_HORIZONTAL_ORIENTATION = 0;
    public final static int TAG_VERTICAL_ORIENTATION = 1;
    /**
     * Mutable shared state with no synchronization: each field stays null until some code assigns
     * it, and any later assignment replaces the typeface seen by every reader.
     */
    public static Typeface tpSignatureStamp, tpTimeStamp, tpLocationStamp;
}
