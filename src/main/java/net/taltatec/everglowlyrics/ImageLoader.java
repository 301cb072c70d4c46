/*
 * Process-wide image loader. Callers ask load for an asset path and either get the cached drawable
 * at once, or get null while a single background thread decodes it. The finished drawable is
 * cached and handed to the ImageLoadRequest on the main thread, so the cache is written only
 * there.
 */
package net.taltatec.everglowlyrics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the app's assets off the main thread and keeps each one it loaded.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Resources resources;
    private final Map<String, BitmapDrawable> loaded = new HashMap<String, BitmapDrawable>();
    /**
     * A single thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // Keeps the application context's resources, so the singleton holds on to no activity.
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the image at once when it was loaded before. Otherwise returns null, loads it and
     * hands it to the request on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadRequest request) {
        BitmapDrawable drawable = loaded.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // Two requests for the same path made before either finishes both decode. The later result
        // replaces the earlier one in the cache.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = resources.getAssets().open(assetPath);
                    final BitmapDrawable result = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, where the views and the cache are touched.
                            loaded.put(assetPath, result);
                            request.onLoaded(result);
                        }
                    });
                } catch (IOException e) {
                    // A missing asset is only logged, and the request is never called back.
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        return null;
    }
}
