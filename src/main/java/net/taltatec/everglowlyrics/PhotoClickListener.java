/*
 * Callback for a tap on the gallery photo at the given index.
 */
package net.taltatec.everglowlyrics;

public interface PhotoClickListener {
    void openPhotoDetail(int index);
}
