/*
 * Shows a grid or list of gallery photos stored as assets, with a tap opening a detail screen and
 * a long press offering "set as wallpaper" and "share". onCreate sizes the thumbnails from the
 * screen and hands them to PhotoAdapter, whose view holders report taps through
 * PhotoClickListener.openPhotoDetail and build the context menu that onContextItemSelected
 * answers. Setting a wallpaper first needs WRITE_EXTERNAL_STORAGE: the chosen index is kept in
 * pendingPhotoIndex until the permission result arrives. The asset is then either copied to the
 * public Pictures directory and offered through an ATTACH_DATA chooser, or streamed straight into
 * WallpaperManager. The wallpaperSetPending flag is shared with WallpaperChangeReceiver, which
 * shows the success toast.
 */
package net.taltatec.everglowlyrics;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that hosts the thumbnail RecyclerView and carries out the wallpaper and share actions
 * chosen from its context menu.
 */
public class Gallery208217
extends AndromoActivity
implements PhotoClickListener
{
	PhotoAdapter photoAdapter;
	
	// The number used to uniquely identify the WRITE_EXTERNAL_STORAGE permission request
	int permissionRequestCode;
	
	/**
	 * Photo index saved when a permission request goes out, so onRequestPermissionsResult can
	 * apply the wallpaper once access is granted.
	 */
	private int pendingPhotoIndex;
	
	/**
	 * -1 means the theme id has not been looked up yet.
	 */
	int themeId = -1;
	
	private int lastSelectedIndex = -1;
	
	// Set to true while a wallpaper is being set, so the change broadcast can confirm it
	private boolean wallpaperSetPending = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; it reads this instance's
	 * wallpaperSetPending flag.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	// Which context menu actions are available
	private static boolean wallpaperEnabled = !WallpaperHelper.isDisabled();
	private static boolean shareEnabled = true;
				
	/**
	 * Shared by all instances; isParentReachable asks it whether the "material" parent can be
	 * reached from this activity.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	@Override
	protected boolean isParentReachable(){		
		// Returns false only when the checker reports the parent unreachable, otherwise true.
		if (!parentChecker.isReachable(this, "material")){
			return false;
		}
	
		return true;
	}	
	
	// Returns the parent activity class names from the activity_000_classes string-array
	@Override
	public String[] getParentClassNamesArray(){
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}			
	
	@Override
	protected String getActivityTitleForAnalytics(){
		return getString(R.string.Gallery208217_activity_title);
	}
	
	@Override
	protected void setContentView(){
		setContentView(R.layout.photo_index_main);
	}
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    // Listens for system wallpaper changes so a wallpaper set directly through
	    // WallpaperManager can be confirmed to the user.
	    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
        
		// The theme id is fetched only once per instance.
		if (themeId==-1){
			themeId = AnalyticsHelper.resolveThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery208217_activity_title);
		
	    recyclerView = findViewById(R.id.recycler);
	    
	    if (recyclerView != null) {
	    	
	    	// The raw display size decides how many square thumbnails fit across the screen.
	    	Display display = (( WindowManager ) getSystemService(Context.WINDOW_SERVICE))
	            .getDefaultDisplay();
	    	
	        int deviceWidthPx = display.getWidth();
	        int deviceHeightPx = display.getHeight();
	        
	        // A column is a third of the shorter side. For a 1080x1920 portrait screen: min(360,
	        // 640) = 360, and 1080/360 = 3 columns. For a 1920x1080 landscape screen: min(640,
	        // 360) = 360, and 1920/360 = 5, which is less than 5.33, so there are 6 columns.
	        columnWidth = Math.min(deviceWidthPx / 3, deviceHeightPx / 3);
	
	        columnCount = deviceWidthPx / columnWidth;
	        if (columnCount < (double) deviceWidthPx / columnWidth) {
	        	columnCount++;
	        }        
	        
	        // Recalculate column width to fill the whole width on the device in case the screen is larger than necessary
	        columnWidth = deviceWidthPx / columnCount;
	        
	        recyclerView.setHasFixedSize(true);
	        
	        // layoutType 1 gives a grid with columnCount columns; 0 or any other value gives a
	        // single-column list.
	        switch (layoutType) {
	        case 0:
	        	layoutManager = new LinearLayoutManager(this);
	          break;
	        case 1:
	        	layoutManager = new GridLayoutManager(this, columnCount);
	          break;
	        default:
	        	layoutManager = new LinearLayoutManager(this);
	      }	        
	        
	        recyclerView.setLayoutManager(layoutManager);
	        
	        // columnWidth becomes the square thumbnail size for every cell, so the grid fills the
	        // full width.
	        photoAdapter = new PhotoAdapter(this, columnWidth, this);
	        
	        if (layoutType == 1) {
	          // Spacing is added only in grid mode, where the cells sit next to each other.
	          recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
	        }

	        recyclerView.setAdapter(photoAdapter);
	    }
        
		// Loads the content ad into contentAdLayout; onDelayedAdLoad repeats the same call.
		AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPosition.NONE);
	}
	
	@Override
	public void onDestroy()
	{
	    super.onDestroy();        
	    
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
	}      
	
	@Override
	public void onStart()
	{
	    super.onStart();
	}
    
	@Override
	public void onStop()
	{
	    super.onStop();       
	}        
    
	// Fired when the app is paused (what the user has seen until now still remains visible)
	// This event is also fired if the user wants to close the app
	@Override
	public void onPause(){    	
	    super.onPause();
	}		
    
	// Fired when the app is resumed from paused state back to active state
	@Override
	public void onResume(){
		super.onResume();   	
	}          
    
	@Override
	public void onBackPressed(){

        super.onBackPressed();
	}
	
	@Override
	public void onDelayedAdLoad(){		
		super.onDelayedAdLoad();
		
		// Retries the content ad when the base class signals a delayed load.
		AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPosition.NONE);
	}	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The item id carries the adapter position that PhotoViewHolder.onCreateContextMenu put
		// into the menu item.
		int index = item.getItemId();
		
	    // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is no longer
	    // bound, so menu items built then carry no usable photo index.
	    if (index != RecyclerView.NO_POSITION){
			// Group ids come from PhotoViewHolder.onCreateContextMenu: Menu.FIRST is wallpaper
			// and Menu.FIRST+2 is share. The item id is the adapter position.
			switch (item.getGroupId())
		    {
			    // Action.Wallpaper
		    	case Menu.FIRST:
		    		if (wallpaperEnabled){				
		    			// Request code 2 is the one onRequestPermissionsResult matches before it
		    			// applies the pending wallpaper.
		    			permissionRequestCode = 2;
		    			pendingPhotoIndex = index;
		    			
		    			// The wallpaper path may write a copy to external storage, so the
		    			// permission is checked first. When it is already granted, the wallpaper
		    			// is applied at once.
		    			if (ContextCompat.checkSelfPermission(this,
		    					Manifest.permission.WRITE_EXTERNAL_STORAGE)
		    					!= PackageManager.PERMISSION_GRANTED) {
		    				
		    				// Should we show an explanation?
		    				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		    						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		    					// Show an explanation to the user *asynchronously* -- don't block
		    					// this thread waiting for the user's response! After the user
		    					// sees the explanation, try again to request the permission.
		    					
		    		            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    		                public void onClick(DialogInterface dialog, int choice) {
		    		                  switch (choice) {
		    		                    case DialogInterface.BUTTON_POSITIVE:
		    		    					// permissionRequestCode is read when the button is
		    		    					// pressed, which is after it was set to 2 above.
		    		    					ActivityCompat.requestPermissions(Gallery208217.this,
		    		    						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		    		    						permissionRequestCode);
		    		                      break;

		    		                    case DialogInterface.BUTTON_NEGATIVE:
		    		                      break;
		    		                  }
		    		                }
		    		              };
		    		            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request));
		    		            builder.setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

		    				} else {

		    					// No explanation needed, we can request the permission.
		    					ActivityCompat.requestPermissions(this,
		    						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		    						permissionRequestCode);

		    					// The callback method gets the
		    					// result of the request.
		    				}
		    			} else {
		    				// Permission is already held, so no callback will come and the
		    				// wallpaper is applied directly.
		    				applyWallpaper(pendingPhotoIndex);
		    			}
		    		}
		    		return true;

				// No menu item is created with this group; the event is still reported as handled.
				case Menu.FIRST + 1:
					return true;
					
			    // Action.Share
		    	case Menu.FIRST + 2:
		    		if (shareEnabled){
		    			Intent shareIntent = null;
		    			
			    		if (shareEnabled){
			        		shareIntent = new Intent(Intent.ACTION_SEND);
			        		shareIntent.setType("image/jpeg");

			        		// The share URI is built from the asset path, so the file provider
			        		// serves it straight from the assets without a copy.
			        		String assetPath = getPhotoPath(index);

			        		if (assetPath!=""){
			            		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://net.taltatec.everglowlyrics.provider.FileAssetProvider/" + assetPath));
			            		
			            		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));    
			        		}
			        		else{
			        			shareIntent = null;
			        		}
			    		}
			    		
			    		if (shareIntent!=null){        			
			    			startActivity(shareIntent);
			    		}          			    			    				    			
		    		}
		    		
		    		return true;
		    }
	    }
	    
	    // Items outside the handled groups, or items without a valid position, go to the base
	    // class.
	    return super.onContextItemSelected(item);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Matches the request code set in onContextItemSelected. An empty or denied result leaves
		// pendingPhotoIndex unused.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Permission was granted, set the pending wallpaper.
				applyWallpaper(pendingPhotoIndex);

			}
			return;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
		
    @Override
	protected boolean getHandleCustomWindowColor(){
		return false;	
	}	
	    
	@Override
	protected boolean isDetailActivity(){
		return false;
	}    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    return super.onCreateOptionsMenu(menu);
	} 	
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    return super.onOptionsItemSelected(item);
	}     
    
	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}	
		
	private int columnCount;

    /**
     * Stays 0 until onCreate computes it from the display width.
     */
    private int columnWidth = 0;
    
    /**
     * Read in onCreate to choose the layout manager and decide whether item spacing is added.
     */
    private int layoutType = 1;
    
    /**
     * Maps an adapter position to an asset path through R.array.Gallery208217_photo_files. The
     * code relies on this array having the same order as the adapter's thumbnail array, and an
     * index beyond the array throws.
     */
    private String getPhotoPath(int index){
    	// The identifiers for the specific image arrays
    	String[] fileArray;
    	
    	Resources res= getResources();
    	
    	fileArray = res.getStringArray(R.array.Gallery208217_photo_files);
    	
    	String photoPath = "";
    	
    	if (fileArray[index]!=""){
        	photoPath = "Gallery208217/gallery_2/" + fileArray[index];    		
    	}    
    	
    	return photoPath;
    }
    
    /**
     * On GINGERBREAD or later, or when WallpaperHelper reports chooser support, the chooser path
     * is taken. Otherwise the asset is streamed directly into WallpaperManager.
     */
    private void applyWallpaper(int index){
		if (wallpaperEnabled){			
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()){
	    		openSetWallpaperChooser(index);
	    	}
	    	else{
	    		String assetPath = getPhotoPath(index);

	    		if (assetPath!=""){
	    			try {
	    				// Set before setStream so the resulting ACTION_WALLPAPER_CHANGED broadcast
	    				// shows the success toast. It is cleared again if reading fails, so a
	    				// change made elsewhere later is not announced.
	    				wallpaperSetPending = true;
	    				
	    				InputStream ins = getResources().getAssets().open(assetPath);
	    				try {
	    					WallpaperManager.getInstance(this).setStream(ins);
	    				} finally {
	    					ins.close();
	    				}
	    				
	    				getActivityTitleForAnalytics();
	    			} catch (IOException e) {            					
	    				wallpaperSetPending = false;
	    				
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}                				    			
	    		}
	    	}
		}    	
    }
    
    /**
     * The wallpaper app needs a real media item, so the asset is exported, registered in
     * MediaStore, and offered through an ATTACH_DATA chooser. If no activity can take the chooser,
     * it falls back to WallpaperHelper or to a direct setStream.
     */
    private void openSetWallpaperChooser(int index){
		if (wallpaperEnabled){
	    	String assetPath = getPhotoPath(index);

	    	if (assetPath!=""){    		    			

	    		// A null result means the export or copy failed; the user sees the failure toast
	    		// and nothing else happens.
	    		Uri copyUri = exportPhotoToPictures(index, wallpaperEnabled);
	    		
	    		if (copyUri==null){
	    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			return;
	    		}
	    		
	    		Uri mediaUri = findOrInsertMediaUri(this,new File(copyUri.getPath()));	    		

	    		if (mediaUri!=null){	    		
	        		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                intent.setDataAndType(mediaUri, "image/*");
	                intent.putExtra("mimeType", "image/*");
	                // Lets the chosen app read and write the media item without holding storage
	                // permission itself.
	                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	                // The chooser is started as a new task.
	                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                
	        		getActivityTitleForAnalytics();
	                
		    		try {
	                	startActivity(chooserIntent);    
					} catch (ActivityNotFoundException e) {	     
		            	// No activity can handle the chooser, fall back to setting the wallpaper directly
		            	
						if (WallpaperHelper.canHandleFallback()){
							// When WallpaperHelper can handle the fallback it takes over;
							// otherwise the asset is set with WallpaperManager exactly as in
							// applyWallpaper.
							WallpaperHelper.handleFallback(this);							
						}
						else{								
	            	    	try {
	            	    		if (assetPath!=""){
	            	    			try {
	            	    				wallpaperSetPending = true; 
	            	    				
	            	    				InputStream ins = getResources().getAssets().open(assetPath);
	            	    				try {
	            	    					WallpaperManager.getInstance(this).setStream(ins);
	            	    				} finally {
	            	    					ins.close();
	            	    				}
	            	    				
	            	    				getActivityTitleForAnalytics();
	            	    			} catch (IOException ex) {            					
	            	    				wallpaperSetPending = false;
	            	    				
	            	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            	    			}                				    			
	            	    		}
	            		    } catch (NullPointerException npe) {        		            
	            	        	
	            		    }						
						}	                	
					}	                	
	    		}
	    	}
		}        	    	
    }	

	/**
	 * Looks up the image's MediaStore content URI by its DATA path and uses the first matching
	 * row. If there is no row and the file exists, a new row holding only the path is inserted. It
	 * returns null when the query finds nothing and the file is missing, or when the insert yields
	 * no URI.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) 
	{
		Uri mediaUri = null;

		//Get absolute path of file
		String filePath = file.getAbsolutePath();

		// Build media store query
		String[] projection = { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// If file is in media store database, return its URI
		Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);
		if (cursor != null)
		{
			try
			{
				// Only the first matching row is used when several rows share the same path.
				if (cursor.moveToFirst())
				{
					// if the media store already has the file, get its URI
					int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int id = cursor.getInt(idColumn);
					mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
			}
			finally
			{
				cursor.close();
			}
		}

		// If file is not in media store, insert and return URI
		if (mediaUri == null && file.exists())
		{
			// Only DATA is filled in; any other columns are left to the media provider.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return mediaUri;
	}    
	
	private Uri exportPhotoToPictures(int index, boolean wallpaper){
		Uri copiedFileUri = null;
		
		File targetFile = null;
		
		Uri sourceUri = null;
		String assetPath = getPhotoPath(index);
		
    	if (assetPath!=""){
			sourceUri = Uri.parse(assetPath);
			
			if (sourceUri!=null){
				String sourcePath = sourceUri.getLastPathSegment();			
				
				// For "Gallery208217/gallery_2/x.jpg" the last segment is "x.jpg" and ext is
				// ".jpg".
				String ext = sourcePath.substring(sourcePath.lastIndexOf("."));			
				
				String destFileName;
	    		
				if (wallpaper){
					if (sourcePath!=null && !("".equals(sourcePath))){
						destFileName = "wallpaper";
						ext = sourcePath.substring(sourcePath.lastIndexOf("."));
					}
					else{
						destFileName = "wallpaper";
						ext = ".jpg";
					}
				}
				else{
					if (sourcePath!=null && !("".equals(sourcePath))){
						destFileName = sourcePath;
						ext = sourcePath.substring(sourcePath.lastIndexOf("."));
					}
					else{
						destFileName = "image";
						ext = ".jpg";
					}
				}
				

				File targetDir = null;
				
				// From FROYO onward the public Pictures directory is used; older versions build
				// the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
					targetDir = new File(Environment.getExternalStoragePublicDirectory(
						    Environment.DIRECTORY_PICTURES), File.separator + "Everglow Lyrics");					
				}
				else{
					targetDir = new File(new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Everglow Lyrics"), "");										
				}

				// Create the directory if it does not exist yet
				if (!targetDir.exists()){
					targetDir.mkdirs();
				}	    		
				
				// Picks a name that does not overwrite an earlier export.
				String photoPath = uniqueFilePath(targetDir.getAbsolutePath(),destFileName, ext);
				
				if (photoPath!=null){
					// copiedFileUri is set before the copy runs and cleared again when the copy
					// throws.
					copiedFileUri = Uri.parse(photoPath);
					
					if (copiedFileUri!=null){
						targetFile = new File(copiedFileUri.getPath());					
					}
				}	    			    			

				if (targetFile!=null){
					try {					
						// openFd reads the asset through a file descriptor, and copyStream writes
						// the full asset into targetFile.
						copyStream(this.getResources().getAssets().openFd(assetPath),targetFile);

						// Asks the media scanner to index the new file so it appears in galleries.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFileUri));
						
					} catch (IOException e) {
						e.printStackTrace();
						// A missing or partial copy is neither registered nor offered.
						targetFile.delete();
						copiedFileUri = null;
					}			        			
				} 				
			}
		}    			
		
		return copiedFileUri;
	}	
	
	private static String uniqueFilePath(String dir, String fileName, String ext)
	{
		String name = fileName + ext;

		File f = new File(dir, fileName + ext);
		int i = 0;

		while (f.exists())
		{
			name = fileName + (++i) + ext;

			f = new File(dir, name);
		}

		return "file://" + dir + File.separator + name;
	}
	
	/**
	 * Copies in 8192-byte chunks until read returns -1. Both streams are closed in finally, and
	 * any IOException from the copy or from closing is rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor sourceAssetfd, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {

			byte[] buf = new byte[8192];
			in = new BufferedInputStream(sourceAssetfd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException io) {
			io.printStackTrace();
			throw io;
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException io) {
				io.printStackTrace();
				throw io;
			}
		}
	}    
	
	@Override
	public final void openPhotoDetail(int index) {

		Class gallery208217ContentClass = null;

		try {
			gallery208217ContentClass = Class.forName("net.taltatec.everglowlyrics.Gallery208217_Content");

			Intent intent = new Intent(this, gallery208217ContentClass);
			
			// CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking a
			// new copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// The detail screen receives the adapter position under "index_position".
			intent.putExtra("index_position", index);

			Navigator.start(this,intent);
		}
		catch (ClassNotFoundException e) {
			return;
		}
	}	  

	// Adapter that binds the gallery thumbnails to the RecyclerView
	public static final class PhotoAdapter
	extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
	{
		/**
		 * The thumbnail list comes from a different array than getPhotoPath, but both use the same
		 * "Gallery208217/gallery_2/" asset prefix.
		 */
		int fileArrayResId = R.array.Gallery208217_photo_index_files;
		
		String[] photoFiles;
		
		Resources resources;
		
		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		private int thumbnailSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context,
				int thumbnailSize,
				PhotoClickListener clickListener){

			inflater = LayoutInflater.from(context);
			
			imageLoader = ImageLoader.getInstance(context);

			resources = context.getResources();
			
			// The array is read once here; getItemCount and onBindViewHolder use this copy.
			photoFiles = resources.getStringArray(fileArrayResId);

			this.thumbnailSize = thumbnailSize;       
			this.clickListener = clickListener;
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			// Each holder gets the square size and the click listener, which is the activity.
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}

		@Override
		public void onBindViewHolder(PhotoViewHolder holder, int position) {
			if (holder!= null && holder.thumbnail != null){

				// The asset path doubles as the loader's key and as the view's tag.
				String photoFile = "Gallery208217/gallery_2/" + photoFiles[position];


				ImageLoadRequest loadRequest = new ImageLoadRequest(holder.thumbnail,photoFile);
				holder.thumbnail.setTag(photoFile);

				// When the loader returns a drawable right away, it is shown and the tag is
				// cleared. Otherwise the tag keeps the path, and the thumbnail is left to
				// loadRequest.
				BitmapDrawable bitmap = imageLoader.load(photoFile, loadRequest);

				if (bitmap != null) {
					holder.thumbnail.setImageDrawable(bitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount(){
			// One item per entry in the thumbnail array, including empty entries.
			return photoFiles.length;
		}

		public static final class PhotoViewHolder
		extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener{

			ImageView thumbnail = null;
			private PhotoClickListener clickListener;			
    
			public PhotoViewHolder(View v, int thumbnailSize, PhotoClickListener clickListener){
				super(v);
				
				this.clickListener = clickListener;

				v.setOnClickListener(this);		
				
				// A context menu listener is attached only when at least one menu action is
				// enabled.
				if (wallpaperEnabled || shareEnabled){
					v.setOnCreateContextMenuListener(this);					
				}				
				
				thumbnail = v.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// Forces a square cell of thumbnailSize pixels, which is the column width
					// computed in onCreate.
					thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}      
			
			// Opens the image detail through the click listener
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					// getAdapterPosition may be RecyclerView.NO_POSITION if the holder was unbound
					// just before the click; that value is passed on as it is.
					int position = getAdapterPosition();

					clickListener.openPhotoDetail(position);
				}
			}		

			// Builds the context menu for a thumbnail
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {			

				// The position becomes each item's id, and the group id tells the activity which
				// action was picked.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled){
					// Group Menu.FIRST is handled as the wallpaper action in
					// onContextItemSelected.
					menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);					
				}
				
				if (shareEnabled){
					menu.add(Menu.FIRST+2, position, 0, R.string.photo_context_menu_share);
				}								
			}			
		}	
  }
	
	/**
	 * Inner (non-static) class so it can read and reset the activity's wallpaperSetPending flag.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override 
        public void onReceive(Context context, Intent intent) {
			// Only a change that this activity set through WallpaperManager produces the toast.
			// Resetting the flag afterwards keeps later changes from other apps silent.
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
				wallpaperSetPending = false;
			}
        }
		
    }
}
