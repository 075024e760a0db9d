/*
 * Shows a list of picture sizes in the base single-choice dialog under the resolution title, each
 * row labelled by the size's string form.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.content.Context;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.otaliastudios.cameraview.Size;

import java.util.List;

/**
 * Lists the picture sizes of the selected aspect ratio, with the current one marked.
 */
public class StampCamera_ResolutionsDialog extends StampCamera_SingleChoiceDialog {

    public StampCamera_ResolutionsDialog(Context context, List<Size> resolutionList, Size selectedResolution, ItemSelectListener itemSelectListener) {
        // The row whose size equals selectedResolution is checked; the chosen Size reaches the
        // listener as an Object.
        super(context, R.string.resolution, resolutionList, selectedResolution, itemSelectListener);
    }
}
