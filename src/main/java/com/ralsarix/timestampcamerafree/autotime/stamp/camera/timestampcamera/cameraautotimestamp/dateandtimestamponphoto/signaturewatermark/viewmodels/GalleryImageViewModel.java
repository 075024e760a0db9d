/*
 * Each call to getGalleryImageData schedules a background scan of the folder and returns the same
 * LiveData, which receives the sorted list when the scan finishes. The scan keeps only files whose
 * names end in .jpg, .jpeg or .png, in any letter case.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.viewmodels;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.Image;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The photos the camera saved in StampCamera_Global.DIRECTORY, newest first. The folder is read
 * directly rather than through the media store.
 */
public class GalleryImageViewModel extends AndroidViewModel {
    private final MutableLiveData<List<Image>> galleryImageData = new MutableLiveData<>();

    public GalleryImageViewModel(Application application) {
        super(application);
    }

    /**
     * Reads the folder again off the main thread on every call; the list arrives in the LiveData.
     */
    public LiveData<List<Image>> getGalleryImageData() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // postValue hands the list to the main thread; if several scans finish before it
                // runs, observers get only the last.
                galleryImageData.postValue(readImages());
            }
        });
        return galleryImageData;
    }

    private static List<Image> readImages() {
        List<Image> images = new ArrayList<>();
        File[] files = StampCamera_Global.DIRECTORY.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, which yields an
        // empty list.
        if (files != null) {
            for (File file : files) {
                // Lower-casing with Locale.ROOT lets PHOTO.JPG match regardless of the device
                // language; the original name is kept for the Image.
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    images.add(new Image(file.getName(), file.getAbsolutePath(), file.lastModified()));
                }
            }
        }
        Collections.sort(images, new Comparator<Image>() {
            @Override
            public int compare(Image first, Image second) {
                // Arguments are swapped for descending order: dateAdded 1000 against 2000 compares
                // as 1, so the newer image comes first.
                return Long.compare(second.dateAdded, first.dateAdded);
            }
        });
        return images;
    }
}
