/*
 * Detail screen of the gallery. It reads the photo's index from the intent and looks up that
 * photo's asset file name. It decodes the bounds once to learn the size, picks a power-of-two
 * sample size that fits TextureLimits, then decodes for real into the photo view. Its parents are
 * the screens in activity_000_classes followed by Gallery208217.
 */
package net.taltatec.everglowlyrics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The gallery's detail screen: the photo at the "index_position" extra, scaled down to the
 * TextureLimits when those are known.
 */
public class Gallery208217_Content extends AndromoActivity {

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery208217_activity_title);

        int index = getIntent().getIntExtra("index_position", 0);
        // The index must fall within the photo_files array. An absent extra gives 0, the first
        // photo.
        String path = "Gallery208217/gallery_2/" + getResources().getStringArray(R.array.Gallery208217_photo_files)[index];
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            decode(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until both sides fit, ignoring a limit of 0. A 240-wide
            // photo with a width limit of 100 goes 240, 120, 60, so inSampleSize ends at 4.
            while ((TextureLimits.maxBitmapWidth > 0 && options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth)
                    || (TextureLimits.maxBitmapHeight > 0 && options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight)) {
                options.inSampleSize *= 2;
            }
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(decode(path, options));
        } catch (IOException e) {
            // A missing or unreadable asset leaves the photo view empty.
            e.printStackTrace();
        }
    }

    private Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        String[] root = getResources().getStringArray(R.array.activity_000_classes);
        String[] parents = new String[root.length + 1];
        System.arraycopy(root, 0, parents, 0, root.length);
        // The gallery list comes last, as the nearest parent, so Up opens it.
        parents[root.length] = Gallery208217.class.getName();
        return parents;
    }
}
