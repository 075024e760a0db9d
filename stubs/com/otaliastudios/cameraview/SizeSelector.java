/*
 * Stand-in for the camera library's 1.x API (no camera exists here; see README).
 */
package com.otaliastudios.cameraview;

import java.util.List;

/**
 * Picks the picture sizes to use, best first, from the sizes the camera offers.
 */
public interface SizeSelector {
    List<Size> select(List<Size> source);
}
