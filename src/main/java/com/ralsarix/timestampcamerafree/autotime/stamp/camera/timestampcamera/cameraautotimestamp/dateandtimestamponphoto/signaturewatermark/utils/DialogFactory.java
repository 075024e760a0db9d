/*
 * Builds and shows AlertDialogs in two styles. The plain two- and one-button methods take strings,
 * fall back to shared default labels when given null, and let the buttons close the dialog as
 * AlertDialog normally does. The custom methods take a content view and resource ids, with -1
 * meaning no title or a default label. They replace the positive button's click handler after
 * show() so that pressing it does not close the dialog; the caller's listener gets the dialog and
 * decides when to dismiss it.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;

public class DialogFactory {
    private static String defaultMessage;
    private static String positiveText;
    private static String negativeText;

    /**
     * A null message or button label falls back to a default text from static fields that are set
     * once and then kept for every later dialog.
     */
    public static void showDialogWithTwoButton(Context context, String title, String message, String positive, String negative, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A no-op listener still lets the positive button close the dialog, since AlertDialog
        // dismisses after a button click.
        if (onClickListener == null) {
            onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            };
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText == null) {
            positiveText = "OK";
        }
        if (defaultMessage == null) {
            defaultMessage = "Are you sure ?";
        }
        builder.setMessage(message != null ? message : defaultMessage);
        builder.setPositiveButton(positive != null ? positive : positiveText, onClickListener);
        if (negativeText == null) {
            negativeText = "Cancel";
        }
        // The negative button only dismisses; the caller's listener is never told about it.
        builder.setNegativeButton(negative != null ? negative : negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A finishing Activity gets no dialog; any other Context shows it.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows one button with the same defaults; the dialog cannot be closed with back or an outside
     * tap, only through that button.
     */
    public static void showDialogWithOneButton(Context context, String title, String message, String positive, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (onClickListener == null) {
            onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            };
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText == null) {
            positiveText = "OK";
        }
        if (defaultMessage == null) {
            defaultMessage = "Are you sure ?";
        }
        builder.setMessage(message != null ? message : defaultMessage);
        builder.setPositiveButton(positive != null ? positive : positiveText, onClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A titleRes of -1 leaves the dialog untitled, and a positiveRes or negativeRes of -1 becomes
     * R.string.save or R.string.cancel. The positive button is registered with a null listener
     * only so that it exists; its real handler is set after show(). Returns the shown dialog so
     * the caller can dismiss it after the positive action.
     */
    public static AlertDialog showCustomAlertDialog(Context context, View view, int titleRes, int positiveRes, int negativeRes, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        if (titleRes != -1) {
            builder.setTitle(titleRes);
        }
        builder.setView(view);
        builder.setCancelable(false);
        if (positiveRes == -1) {
            positiveRes = R.string.save;
        }
        builder.setPositiveButton(positiveRes, null);
        if (negativeRes == -1) {
            negativeRes = R.string.cancel;
        }
        // cancel() rather than dismiss() also fires any OnCancelListener set on the dialog.
        builder.setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns a button after show(), so this must stay after that call.
        // onClickListener must not be null or the click throws.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            // Calling the caller's listener from a View listener bypasses the automatic dismiss,
            // so the dialog stays open until the listener closes it.
            public void onClick(View view) {
                onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return dialog;
    }

    /**
     * Works like showCustomAlertDialog but has a single R.string.ok button and returns nothing, so
     * only the listener, which receives the dialog, can close it; a null listener throws when the
     * button is pressed.
     */
    public static void showCustomOneButtonAlertDialog(Context context, View view, int titleRes, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        if (titleRes != -1) {
            builder.setTitle(titleRes);
        }
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }
}
