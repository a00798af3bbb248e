/*
 * 3D point that adds a z coordinate to Vertex2d. postX and postY are overridden only to return
 * Vertex3d for chaining. The inherited two-argument setVertex leaves z unchanged. clone and
 * toArrays include z.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import androidx.annotation.NonNull;

import lombok.Getter;

/**
 * 三维点
 */
@Getter
public class Vertex3d extends Vertex2d{

    private static final long serialVersionUID = 1L;

    private float z;

    public Vertex3d(float x, float y,float z) {
        super(x, y);
        this.z=z;
    }

    @NonNull
    @Override
    public Vertex3d clone() {
        return new Vertex3d(getX(),getY(),z);
    }


    @Override
    public Vertex3d postX(float x) {
        super.postX(x);
        return this;
    }

    @Override
    public Vertex3d postY(float y) {
        super.postY(y);
        return this;
    }

    public Vertex3d postZ(float z) {
        this.z += z;
        return this;
    }

    public Vertex3d setVertex(float x,float y,float z){
        super.setVertex(x,y);
        this.z=z;
        return this;
    }

    @Override
    public float[] toArrays(){
        return new float[]{getX(),getY(),getZ()};
    }

    @Override
    public String toString() {
        return "{ x="+getX()+" y="+getY()+" z="+z +" }";
    }
}
