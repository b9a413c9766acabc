/*
 * Plain data for one wheel segment: the label drawn on it and its fill color.
 */
package com.tormevex.app.spin;

public class SpinItem {
    public String text;
    public int color;
}
