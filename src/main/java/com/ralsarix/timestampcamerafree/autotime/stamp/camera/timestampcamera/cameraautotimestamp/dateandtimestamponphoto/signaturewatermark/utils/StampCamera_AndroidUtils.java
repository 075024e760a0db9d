/*
 * Checks runtime permissions for an Activity and asks for the ones not yet granted, either
 * directly or after a rationale dialog. The answer arrives later in the Activity's
 * onRequestPermissionsResult under requestCode.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class StampCamera_AndroidUtils {
    /**
     * Returns true only when nothing needs asking: below Android 6.0, or when every permission is
     * already granted, which includes an empty array. false means a request was made or offered,
     * and the result must be awaited.
     */
    public static boolean requestRuntimePermission(final Activity activity, final String message, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        final List<String> deniedPermissions = new ArrayList<>();
        boolean allGranted = true;
        boolean showRationale = false;
        // Only denied permissions are collected for the request, but a rationale for any listed
        // permission turns on the dialog.
        for (int index = 0; index < permissions.length; index++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[index]);
                allGranted = false;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                showRationale = true;
            }
        }
        if (allGranted) {
            return true;
        }
        // Without a rationale the system prompt appears at once. With one, the prompt appears only
        // if the user taps Yes, and No leaves everything denied. A finishing Activity gets
        // neither.
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else if (!activity.isFinishing()) {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(activity)).setTitle("Permission Required").setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
        return false;
    }
}
