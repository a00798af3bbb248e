/*
 * Mutable 2D point with float coordinates, whose getters Lombok's @Getter generates. The mutators
 * change this instance and return it so calls can be chained. clone, toArrays and toPoint each
 * build a new object.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Point;

import androidx.annotation.NonNull;

import java.io.Serializable;

import lombok.Getter;

/**
 * 二维点
 */
@Getter
public class Vertex2d implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private float x;
    private float y;

    public Vertex2d(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @NonNull
    @Override
    public Vertex2d clone() {
        return new Vertex2d(x, y);
    }


    /**
     * Adds an offset rather than setting a value, e.g. x 2 after postX(3) becomes 5.
     */
    public Vertex2d postX(float x) {
        this.x += x;
        return this;
    }

    public Vertex2d postY(float y) {
        this.y += y;
        return this;
    }

    public Vertex2d setVertex(float x,float y){
        this.x=x;
        this.y=y;
        return this;
    }

    public float[] toArrays(){
        return new float[]{x,y};
    }

    /**
     * 转坐标点
     * @return Point
     */
    public Point toPoint(){
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return new Point(Math.round(getX()),Math.round(getY()));
    }

    @Override
    public String toString() {
        return "{ x="+getX()+" y="+getY() +" }";
    }
}
