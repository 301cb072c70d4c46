/*
 * Static and shared by all screens. Gallery208217_Content reads these when it decodes a photo.
 */
package net.taltatec.everglowlyrics;

/**
 * The largest bitmap the screen can draw, recorded by MaxTextureSizeLinearLayout; 0 while unknown.
 */
public class TextureLimits {
    public static int maxBitmapWidth;
    public static int maxBitmapHeight;
}
