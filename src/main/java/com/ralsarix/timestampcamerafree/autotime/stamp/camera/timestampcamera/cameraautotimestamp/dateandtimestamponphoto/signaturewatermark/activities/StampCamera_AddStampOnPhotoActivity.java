/*
 * Stamps one gallery photo off the main thread and reports the outcome to the caller. onCreate
 * reads the ImageData extra and finishes at once with a toast when it is missing. Otherwise an
 * AsyncTask builds the time and location text from preferences, reads the file fully into memory
 * and passes the bytes to StampCamera_CommonUtilities.drawText. onPostExecute sets RESULT_OK only
 * when a path came back, then finishes in both cases.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.ImageData;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stamps a photo from the gallery (extra "image_data") with the saved stamp settings, the time
 * stamp showing when the photo was taken, and saves the result as a new photo.
 */
public class StampCamera_AddStampOnPhotoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_add_stamp_on_photo);
        final ImageData imageData = (ImageData) getIntent().getSerializableExtra("image_data");
        // The return is needed because the task below dereferences imageData.
        if (imageData == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... voids) {
                // Formats the photo's own taken time with the user's saved pattern, or with
                // DateUtil.DEFAULT_TIME_FORMAT when no pattern is saved.
                String timeStamp = DateUtil.format(imageData.getDateTaken(),
                        StampCamera_PrefsUtils.getString(getBaseContext(), StampCamera_Global.TAG_TIME_FORMAT, DateUtil.DEFAULT_TIME_FORMAT));
                // Current-location mode is the default (true), so the saved current location is
                // used until the user switches to a custom place. A missing key yields an empty
                // string, and drawStamp skips empty text.
                String locationStamp = StampCamera_PrefsUtils.getBoolean(getBaseContext(), StampCamera_Global.TAG_CURRENT_LOCATION_SELECTED, true)
                        ? StampCamera_PrefsUtils.getString(getBaseContext(), StampCamera_Global.TAG_CURRENT_LOCATION, "")
                        : StampCamera_PrefsUtils.getString(getBaseContext(), StampCamera_Global.TAG_CUSTOM_LOCATION, "");
                // try-with-resources closes the stream on every path; any read failure becomes a
                // null result, which onPostExecute reports as an error.
                try (InputStream in = new FileInputStream(imageData.getFilPath())) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1. drawText takes the raw JPEG
                    // bytes rather than a bitmap because it reads their EXIF orientation.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        jpeg.write(buffer, 0, read);
                    }
                    return StampCamera_CommonUtilities.drawText(getBaseContext(), jpeg.toByteArray(), timeStamp, locationStamp);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void onPostExecute(String filePath) {
                if (filePath != null) {
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(getBaseContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
                finish();
            }
        }.execute();
    }
}
