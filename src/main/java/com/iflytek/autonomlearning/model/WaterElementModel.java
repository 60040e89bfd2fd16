/*
 * Public-field word item with its phonetic mark, light count and a playing flag that starts false.
 */
package com.iflytek.autonomlearning.model;

public class WaterElementModel {
    public String word;
    public String soundmark;
    public int lightCount;
    public boolean isPlaying = false;
}
