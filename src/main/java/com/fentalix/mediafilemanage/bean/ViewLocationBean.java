package com.fentalix.mediafilemanage.bean;

/**
 * Where a grid cell sits on screen, and its position in the list.
 */
public class ViewLocationBean {
    private final int x;
    private final int y;
    private final int position;

    public ViewLocationBean(int x, int y, int position) {
        this.x = x;
        this.y = y;
        this.position = position;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPosition() {
        return position;
    }
}
