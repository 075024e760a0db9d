package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo;

import java.io.Serializable;

/**
 * The photo handed to the stamp screen in an Intent extra: its file path and the time it was
 * taken, in milliseconds.
 */
public class ImageData implements Serializable {
    private String filPath;
    private long dateTaken;

    public String getFilPath() {
        return filPath;
    }

    public void setFilPath(String filPath) {
        this.filPath = filPath;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }
}
