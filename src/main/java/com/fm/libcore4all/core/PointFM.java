/*
 * A mutable pair of double coordinates with plain getters and setters and no checks on the values.
 */
package com.fm.libcore4all.core;

public class PointFM {

    private double x;
    private double y;

    public PointFM(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
