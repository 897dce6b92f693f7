/*
 * Holds three floats, x, y and z, each starting at 0, with chainable setters that return this and
 * getters of the same name.
 */
package com.dranodex.smartcyclealarm.Global;

public class Temp {

    private float x = 0;
    private float y = 0;
    private float z = 0;

    public Temp x(float x) {
        this.x = x;
        return this;
    }

    public Temp y(float y) {
        this.y = y;
        return this;
    }

    public Temp z(float z) {
        this.z = z;
        return this;
    }


    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }


}
