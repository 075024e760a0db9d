package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo;

/**
 * A photo in the gallery: id is its file name in StampCamera_Global.DIRECTORY, dateAdded its time
 * in milliseconds, position its index in the gallery list.
 */
public class Image {
    public String id;
    public String path;
    public long dateAdded;
    private int position;
    private boolean selected;

    public Image(String id, String path, long dateAdded) {
        this.id = id;
        this.path = path;
        this.dateAdded = dateAdded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
