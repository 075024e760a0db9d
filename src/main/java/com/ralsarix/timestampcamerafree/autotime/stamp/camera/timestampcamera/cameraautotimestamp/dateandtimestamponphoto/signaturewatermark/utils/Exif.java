package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.util.Log;

public class Exif {
    private static final String TAG = "CameraExif";

    /**
     * Returns the turn in degrees that the Exif orientation of the JPEG gives; 0 for null input,
     * for a missing marker, for a malformed segment, and whenever no orientation value is found.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        int offset = 0;
        // Walks the JPEG marker segments
        while (offset + 3 < jpeg.length) {
            int next = offset + 1;
            if ((jpeg[offset] & 255) != 255) {
                break;
            }
            int marker = jpeg[next] & 255;
            if (marker != 255) {
                next++;
                // 216 is SOI and 1 is TEM; both are standalone markers with no length field, so
                // the scan skips past them.
                if (marker != 216 && marker != 1) {
                    if (marker != 217 && marker != 218) {
                        int length = pack(jpeg, next, 2, false);
                        // The length counts its own two bytes, and the segment must fit inside
                        // the array.
                        if (length >= 2 && next + length <= jpeg.length) {
                            // 225 is APP1; "Exif" and two zero bytes open its Exif data.
                            if (marker == 225 && length >= 8 && pack(jpeg, next + 2, 4, false) == 0x45786966
                                    && pack(jpeg, next + 6, 2, false) == 0) {
                                return getTiffOrientation(jpeg, next + 8, length - 8);
                            }
                            // Any other segment is skipped.
                            offset = next + length;
                            continue;
                        }
                        Log.e(TAG, "Invalid length");
                        return 0;
                    }
                    // 217 (EOI) and 218 (SOS) end the segments that can hold Exif data.
                    break;
                }
            }
            offset = next;
        }
        Log.i(TAG, "Orientation not found");
        return 0;
    }

    /**
     * Reads the orientation tag (274) of the first IFD in the TIFF data of an Exif segment and
     * turns its values 3, 6 and 8 into 180, 90 and 270 degrees.
     */
    private static int getTiffOrientation(byte[] jpeg, int offset, int length) {
        if (length <= 8) {
            return 0;
        }
        // "II*\0" is little-endian data, "MM\0*" big-endian.
        int tag = pack(jpeg, offset, 4, false);
        if (tag != 0x49492A00 && tag != 0x4D4D002A) {
            Log.e(TAG, "Invalid byte order");
            return 0;
        }
        boolean littleEndian = tag == 0x49492A00;
        // The IFD offset counts from the TIFF header; 2 more skips the IFD's entry count.
        int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
        if (count < 10 || count > length) {
            Log.e(TAG, "Invalid offset");
            return 0;
        }
        offset += count;
        length -= count;
        // Each entry is 12 bytes: tag, type, count and value.
        count = pack(jpeg, offset - 2, 2, littleEndian);
        while (count-- > 0 && length >= 12) {
            if (pack(jpeg, offset, 2, littleEndian) == 274) {
                switch (pack(jpeg, offset + 8, 2, littleEndian)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
            offset += 12;
            length -= 12;
        }
        Log.i(TAG, "Orientation not found");
        return 0;
    }

    // Combines length bytes starting at offset; littleEndian reads them in reverse order
    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        } else {
            step = 1;
        }
        int value = 0;
        while (length-- > 0) {
            value = value << 8 | bytes[offset] & 255;
            offset += step;
        }
        return value;
    }
}
