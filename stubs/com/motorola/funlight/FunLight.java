/*
 * Stand-in for the handset's FunLight API (its coloured lights), which no registry serves.
 * Written from the game's calls alone: getRegion(int) gives a region that keeps the colour last
 * set on it, and getControl() takes control of the lights, which here is nothing to do.
 */
package com.motorola.funlight;

import java.util.Hashtable;

public class FunLight {

    private static final Hashtable regions = new Hashtable();

    private int color;

    public static synchronized FunLight getRegion(int id) {
        Integer key = new Integer(id);
        FunLight region = (FunLight) regions.get(key);
        if (region == null) {
            region = new FunLight();
            regions.put(key, region);
        }
        return region;
    }

    public static void getControl() {
    }

    public void setColor(int color) {
        this.color = color;
    }
}
