/*
 * Builds the whole-number font sizes from the minimum to the maximum and shows them in the base
 * single-choice dialog, passing the current size as the item to mark and unwrapping the chosen
 * Integer for the listener.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.content.Context;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.FontSizeSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stamp font sizes from MINIMUM_FONT_SIZE to MAXIMUM_FONT_SIZE, with the current one
 * marked.
 */
public class FontSizeSelectionDialog extends StampCamera_SingleChoiceDialog {

    public FontSizeSelectionDialog(Context context, final FontSizeSelectListener fontSizeSelectListener, int fontSize) {
        // fontSize is boxed to an Integer, so the base dialog's equals check marks the row with
        // the same value; a size outside the range marks none.
        super(context, R.string.font_size, getFontSizes(), fontSize, new ItemSelectListener() {
            @Override
            public void onSelect(int position, Object item) {
                fontSizeSelectListener.onSelect(position, (Integer) item);
            }
        });
    }

    private static List<Integer> getFontSizes() {
        List<Integer> fontSizes = new ArrayList<>();
        // Both bounds are inclusive: bounds of 10 and 14 give five entries, 10 to 14; a minimum
        // above the maximum gives an empty list.
        for (int size = StampCamera_Global.MINIMUM_FONT_SIZE; size <= StampCamera_Global.MAXIMUM_FONT_SIZE; size++) {
            fontSizes.add(size);
        }
        return fontSizes;
    }
}
