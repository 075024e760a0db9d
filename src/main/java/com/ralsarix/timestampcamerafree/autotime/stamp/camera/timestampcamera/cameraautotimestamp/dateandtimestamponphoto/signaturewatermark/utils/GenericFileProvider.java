/*
 * Subclasses FileProvider unchanged, giving a separately named provider class.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
