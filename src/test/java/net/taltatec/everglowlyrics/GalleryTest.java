/*
 * Robolectric tests that open the gallery list, lay out its grid, and drive it as a user would:
 * thumbnails loading, a tap opening the detail screen, and the long-press menu's wallpaper and
 * share actions. LegacyMediaStore is installed under the media store authority so the gallery's
 * inserts can be inspected. Each test starts fresh from openGallery and resets the static
 * TextureLimits afterwards. Several steps idle the main looper, because loads and dialogs finish
 * through posted work.
 */
package net.taltatec.everglowlyrics;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The one permission the wallpaper copy asks for. Its first entry is also used for the
     * rationale check.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Both are set fresh by openGallery before each test.
     */
    private Gallery208217 gallery;
    private RecyclerView recycler;

    /** The device's media store as apps with legacy storage see it: rows are added by file path. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static, so it outlives each provider instance. openGallery clears it before every test.
         */
        static final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // Returns the given URI with the insert count as its id, so the first row gets id 1.
            return ContentUris.withAppendedId(uri, inserted.size());
        }
    }

    @Before
    public void openGallery() {
        LegacyMediaStore.inserted.clear();
        // Registered under the real media store authority, so the gallery's MediaStore inserts
        // land here.
        Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY);
        gallery = Robolectric.buildActivity(Gallery208217.class).setup().get();
        recycler = gallery.findViewById(R.id.recycler);
        // Without an explicit measure and layout, the RecyclerView would have no children for
        // getChildAt to return.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 470);
    }

    @After
    public void forgetTextureLimits() {
        // Otherwise these statics would carry one test's limits into the next.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4 KB chunks until the end of the stream, then closes it.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] asset(int index) throws IOException {
        // Photo files are numbered from 1, so index 0 is photo1.jpg.
        return read(gallery.getAssets().open("Gallery208217/gallery_2/photo" + (index + 1) + ".jpg"));
    }

    /** Long-presses the thumbnail at index and picks the menu's action: 0 wallpaper, 1 share. */
    private void select(int action, int index) {
        // createContextMenu fills the menu as a long-press would, so the gallery's own menu items
        // are picked.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler.getChildAt(index).createContextMenu(menu);
        gallery.onContextItemSelected(menu.getItem(action));
    }

    @Test
    public void gridShowsEachThumbnailWithSpacing() throws Exception {
        // Four columns, with three thumbnails laid out.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // The executor decodes off the main thread. Each 20 ms sleep is followed by idling the
            // main looper so the posted onLoaded can run, for up to 2 s per thumbnail.
            for (int tries = 0; thumbnail.getDrawable() == null && tries < 100; tries++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(thumbnail.getDrawable());
            // onLoaded clears the tag once it sets the image, so a null tag shows nothing is still
            // pending.
            assertNull(thumbnail.getTag());
        }
        Rect bounds = new Rect();
        recycler.getDecoratedBoundsWithMargins(recycler.getChildAt(1), bounds);
        // The decoration's left inset is halfSpace, which is 2 px here.
        assertEquals(2, recycler.getChildAt(1).getLeft() - bounds.left);
    }

    @Test
    public void tapOpensThePhotoScaledToTextureLimits() {
        // The second thumbnail, so the detail intent carries index 1.
        recycler.getChildAt(1).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery208217_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        Gallery208217_Content content = Robolectric.buildActivity(Gallery208217_Content.class, detail).setup().get();
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable();
        // With both limits at 0 the loop never runs, and the photo keeps its full 240 px width.
        assertEquals(240, photo.getBitmap().getWidth());

        // A 100 px limit halves the width twice: 240, 120, 60.
        TextureLimits.maxBitmapWidth = 100;
        TextureLimits.maxBitmapHeight = 100;
        content = Robolectric.buildActivity(Gallery208217_Content.class, detail).setup().get();
        photo = (BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable();
        assertEquals(60, photo.getBitmap().getWidth());
    }

    @Test
    public void wallpaperWaitsForStoragePermission() throws Exception {
        // Wallpaper on the first photo. Without the permission, the gallery asks for it with
        // request code 2.
        select(0, 0);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains any start already queued, so the next check sees only what follows the denial.
        shadowOf(gallery).getNextStartedActivity();
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Grants the permission in the shadow application as well as reporting it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The copy goes to the public Pictures folder under the app's name and matches the asset
        // byte for byte.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Everglow Lyrics/wallpaper.jpg");
        assertArrayEquals(asset(0), read(new FileInputStream(copy)));
        // Its row is added by file path, as LegacyMediaStore models.
        assertEquals(copy.getAbsolutePath(), LegacyMediaStore.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the inserted media row, not at the file.
        assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // A second copy gets a new name.
        shadowOf(gallery).getNextStartedActivity();
        // With the permission already held, the second photo is copied at once. Since
        // wallpaper.jpg already exists, the copy is saved as wallpaper1.jpg.
        select(0, 1);
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
    }

    @Test
    public void aFailedCopyIsReportedAndNotOffered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file where the app's folder should be: the copy cannot be written.
        new File(pictures, "Everglow Lyrics").createNewFile();
        // The failure shows a toast and leaves no chooser and no media row.
        select(0, 0);
        assertEquals("Failed to set the wallpaper.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(LegacyMediaStore.inserted.isEmpty());
    }

    @Test
    public void storageRationaleLeadsToTheRequest() {
        // With a rationale due, the gallery explains first. No request is made until the dialog's
        // positive button is pressed.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        select(0, 0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetAndConfirmedOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With checkActivities on, a start that no activity can take fails. No chooser opens, and
        // the gallery sets the wallpaper from the photo itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(0, 2);
        // The wallpaper-changed broadcast brings the confirmation toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast adds no toast, so the confirmation is shown only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareOffersTheProvidersStream() throws Exception {
        // Share on the second photo. It needs no permission and no copy.
        select(1, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is FileAssetProvider's URI for the photo's asset path.
        assertEquals("content://net.taltatec.everglowlyrics.provider.FileAssetProvider/Gallery208217/gallery_2/photo2.jpg",
                stream.toString());
        // Reading through the provider yields the asset's bytes, and getType derives image/jpeg
        // from the extension.
        assertArrayEquals(asset(1), read(gallery.getContentResolver().openInputStream(stream)));
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        // Sharing leaves nothing in Pictures.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Everglow Lyrics/photo2.jpg").exists());
    }
}
