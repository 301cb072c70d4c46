/*
 * Binds one ImageView to one asset path until ImageLoader delivers that path's image.
 */
package net.taltatec.everglowlyrics;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for an image. The image is set only while the view's tag still names its path,
 * so a view rebound to another photo keeps that one.
 */
public class ImageLoadRequest {
    private final ImageView view;
    private final String path;

    public ImageLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        // A tag that no longer matches means the view was rebound to another photo. Clearing the
        // tag marks the view as no longer waiting.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
