/*
 * Holds the banner placement choices that screens pass to AdHelper.loadContentAd.
 */
package net.taltatec.everglowlyrics;

public class AdSettings {

    /**
     * Where a screen's banner goes. Every screen passes NONE.
     */
    public enum AdPosition {
        NONE
    }
}
