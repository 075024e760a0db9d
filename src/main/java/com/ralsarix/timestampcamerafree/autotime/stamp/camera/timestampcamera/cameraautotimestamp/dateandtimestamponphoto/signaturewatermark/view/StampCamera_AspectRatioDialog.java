/*
 * Shows the camera's aspect ratios in the base single-choice dialog under the aspect ratio title,
 * each row labelled by the ratio's string form.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.content.Context;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.otaliastudios.cameraview.AspectRatio;

import java.util.List;

/**
 * Lists the picture aspect ratios the camera reported, with the current one marked.
 */
public class StampCamera_AspectRatioDialog extends StampCamera_SingleChoiceDialog {

    public StampCamera_AspectRatioDialog(Context context, List<AspectRatio> aspectRatioList, AspectRatio selectedAspectRatio, ItemSelectListener itemSelectListener) {
        // The row whose ratio equals selectedAspectRatio gets its radio button checked; the
        // listener receives the chosen AspectRatio as an Object.
        super(context, R.string.aspect_ratio, aspectRatioList, selectedAspectRatio, itemSelectListener);
    }
}
