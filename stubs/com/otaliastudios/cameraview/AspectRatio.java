/*
 * Stand-in for the camera library's 1.x API (no camera exists here; see README): a reduced
 * width:height ratio.
 */
package com.otaliastudios.cameraview;

public class AspectRatio implements Comparable<AspectRatio> {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int divisor = gcd(x, y);
        return new AspectRatio(x / divisor, y / divisor);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int rest = a % b;
            a = b;
            b = rest;
        }
        return a;
    }

    public boolean matches(Size size) {
        return equals(of(size.getWidth(), size.getHeight()));
    }

    public float toFloat() {
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public int compareTo(AspectRatio other) {
        return Float.compare(toFloat(), other.toFloat());
    }
}
