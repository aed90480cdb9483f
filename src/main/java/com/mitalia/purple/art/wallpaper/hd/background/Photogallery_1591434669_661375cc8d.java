/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers "set as wallpaper" (and sharing when enabled) from a long-press menu. A
 * wallpaper request runs from the context menu through a storage permission check, whose position
 * is held in pendingPosition across the asynchronous grant, into applyWallpaper. That either
 * streams the asset straight to WallpaperManager or copies it to the public Pictures folder,
 * registers it in MediaStore and launches an ATTACH_DATA chooser. The wallpaperPending flag is
 * shared with the receiver so that only a change started here produces a success toast.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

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

public class Photogallery_1591434669_661375cc8d extends AndromoActivity implements PhotoClickListener
{

	/***************************************** ADVERTISING ********************************************/
	
	@Override
	protected final boolean isAdFree()
	{
		// The ad-free decision is delegated to the static gate declared below, passing this
		// activity.
		return adGate.isAdFree(this, "none");
	}

	/**************************************************************************************************/
	
	/***************************************** PHOTO GALLERY ******************************************/
	//Basic photo index class
	
	//Wallpaper setting is allowed unless the device check restricts it
	private static boolean storageAllowed = !DeviceChecks.isRestricted();
	
	//Set to enable sharing
	private static boolean shareAllowed = false;
	
	//Placeholders for photo index views
	protected RecyclerView recyclerView;
	/**
	 * Built in initializeViews once the recycler view is found; stays null if the layout has no
	 * recycler.
	 */
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Set to 2 before asking for storage permission; the rationale dialog's listener reads it, and
	 * onRequestPermissionsResult only acts on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position waiting for the permission result; onRequestPermissionsResult reads it back
	 * after a grant.
	 */
	private int pendingPosition;
	
	/**
	 * -1 means not yet resolved; onCreate fills it from GalleryStyle only in that case.
	 */
	int gridStyle = -1;
	private int lastPosition = -1;
	/**
	 * True only while a direct setStream call is in progress or awaiting its broadcast; the
	 * receiver clears it after one toast, and each failure path clears it too.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole lifetime
	 * of the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	
	@Override
	protected final String getScreenName()
	{
		return "Photo Index";
	}

	/**************************************************************************************************/

	// == Start AndromoActivity framework configuration overrides
	private static AndromoActivity.AdGate adGate = new AndromoActivity.AdGate();

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Photogallery_1591434669_661375cc8d_activity_title);
	}

	@Override
	protected final boolean usesDrawer()
	{
		return false;
	}

	@Override
	protected final void inflateLayout()
	{
		setContentView(R.layout.photo_index_main);
	}
	// == End AndromoActivity framework configuration overrides
	
	// == Start Android Lifecycle event handlers
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Every wallpaper change on the device reaches the receiver, which filters on
		// wallpaperPending.
		registerReceiver(wallpaperReceiver, filter);
		
		if(gridStyle == -1) {
			gridStyle = GalleryStyle.getStyle(this);
	    }
		
		initializeToolbar();
		
		initializeViews();
		
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// The same load is repeated in refreshAd so the content ad block can be refreshed later.
		AdLoader.loadAd(this, contentAdLayout, AdSettings.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Balances the registerReceiver call in onCreate; without it the receiver would leak past
		// the activity.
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

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public final void refreshAd()
	{
		super.refreshAd();
		
		//Reload content block ads
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdSettings.AdPlacement.CONTENT);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) 
	{
		// The item id carries the adapter position, because PhotoViewHolder.onCreateContextMenu
		// passes the position as the id to menu.add; -1 is the no-position value, which defers to
		// the base class.
		final int selectedPosition = menuItem.getItemId();
		
		if(selectedPosition == -1) {
			return super.onContextItemSelected(menuItem);
	    }
		
		// Group ids match the view holder's menu: 1 is wallpaper and 3 is share; group 2 is
		// consumed with no action.
		switch(menuItem.getGroupId()) {
		case 1:
			// The event is consumed silently when wallpaper setting is restricted.
			if(!storageAllowed) {
				return true;
			}
			
			//Set as wallpaper
			permissionRequestCode = 2;
			// Stored first so the permission callback can apply the same photo once access is
			// granted.
			pendingPosition = selectedPosition;
			// If access is already granted the wallpaper is applied at once; otherwise permission
			// is requested, after a rationale dialog only when the system asks for one (typically
			// after an earlier denial).
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			    if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			    	String reason = getString(R.string.file_save_permission_request);
			    	
			    	DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    			// Both dialog buttons share this listener; only the positive button
			    			// requests permission, and cancel simply dismisses.
			    			if(which == DialogInterface.BUTTON_POSITIVE) {
			    				ActivityCompat.requestPermissions(Photogallery_1591434669_661375cc8d.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			    			}
			    		}
			    	};
			    	
			    	new AlertDialog.Builder(this).setMessage(reason).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
			    } else {
			    	// The literal 2 matches permissionRequestCode, so the result is routed to the
			    	// wallpaper branch of onRequestPermissionsResult.
			    	ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			    }
			} else {
				applyWallpaper(pendingPosition);
			}
			return true;
		case 2:
			//Set gallery layout style
			return true;
		case 3:
			//Share extended
			if(!shareAllowed) {
				return true;
			}
			
			// Null when sharing is disabled or the position has an empty file entry, in which case
			// nothing is started.
			Intent sendIntent = getShareIntent(selectedPosition);
			if(sendIntent != null) {
				startActivity(sendIntent);
			}

			return true;
		default:
			return super.onContextItemSelected(menuItem);
		}
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults)
	{
		// Only code 2 belongs to the wallpaper flow; any other request goes to the base class.
		if(requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
			return;
		}
		
		// An empty grantResults array means the request was interrupted, so nothing is applied.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    applyWallpaper(pendingPosition);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	// == End Android Lifecycle event handlers
	
	/**********************************************************************************************/	
			
	//Gallery utilities
	
	private String getPhotoPath(int position)
	{
		// The photo_files array is indexed by adapter position, while thumbnails come from
		// photo_index_files, so both arrays must list photos in the same order. For example, the
		// entry "a.jpg" at position 0 yields "Photogallery_1591434669_661375cc8d/gallery_0/a.jpg".
		// An empty entry yields "", and a position past the end throws.
		String[] photoFiles = this.getResources().getStringArray(R.array.Photogallery_1591434669_661375cc8d_photo_files);

		String assetPath = "";
		if(!"".equals(photoFiles[position])) {
			assetPath = "Photogallery_1591434669_661375cc8d/gallery_0/" + photoFiles[position];
		}
		
		return assetPath;
	}
	
	private void applyWallpaper(int position)
	{
		if(!storageAllowed) {
			return;
		}
		
		// Only devices below Gingerbread stream the asset directly, and only when
		// WallpaperFallback is not forcing the chooser; every other case goes through
		// setAsWallpaper.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
			//Directly stream wallpaper to device using system API
			String assetPath = getPhotoPath(position);

			if(assetPath != ""){
				try {
					// Set before setStream so that the wallpaper-changed broadcast the call
					// triggers is recognised by the receiver as this activity's request.
					wallpaperPending = true;
					InputStream inputStream = this.getResources().getAssets().open(assetPath);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try {
						wm.setStream(inputStream);
					} finally {
						// The finally block closes the asset stream whether setStream succeeds or
						// throws.
						inputStream.close();
					}
				} catch (IOException e) {
					// Cleared on failure so that a later, unrelated wallpaper change does not show
					// the success toast.
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			//Launch sub-activity with set as wallpaper chooser intent
			setAsWallpaper(position);
		}
	}
	
	/**
	 * Launch wallpaper chooser for specified photo position
	 */
	private void setAsWallpaper(int position)
	{
		if(!storageAllowed) {
		    return;
		}
		
		String sourcePath = getPhotoPath(position);
		if(sourcePath == "") {
			return;
		}
		
		// The asset is copied out as a public picture because the chooser target needs a media
		// Uri; storageAllowed is true here, so the copy is named as a wallpaper file.
		Uri destination = copyPhotoToPictures(position, storageAllowed);
		if(destination == null) {
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			return;
		}

		Uri imageUri = findOrInsertMediaUri(this, new File(destination.getPath()));
		if(imageUri != null){
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let the chosen app open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			try
			{
				startActivity(chooser);
			}
			catch(ActivityNotFoundException e){
				// When no activity can handle the chooser, the WallpaperFallback screen is
				// preferred; without it, the asset is streamed directly, as in applyWallpaper.
				if(WallpaperFallback.isAvailable()) {
					WallpaperFallback.show(this);
					return;
				}
				
				try {
					String assetPath = getPhotoPath(position);
					if(assetPath != ""){
						try {
							wallpaperPending = true;
							InputStream inputStream = this.getResources().getAssets().open(assetPath);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try {
								wm.setStream(inputStream);
							} finally {
								inputStream.close();
							}
						} catch (IOException f) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
					}
				} catch(NullPointerException npe) {
					return;
				}
				return;
			}
		}
	}
	
	/**
	 * Find the Media Index URI corresponding to the selected photo
	 */
	private static Uri findOrInsertMediaUri(Context context, File destination) {
	    String path = destination.getAbsolutePath();

	    final String[] imageColumns = {MediaStore.Images.Media._ID};
	    final String imageOrderBy = null;
	    Uri result = null;

	    // Looks for an existing image row whose DATA column equals the absolute path; only the
	    // first match is used.
	    Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, MediaStore.Images.Media.DATA+"=? ", new String[]{path}, imageOrderBy);

	    // An existing row is reused as a content Uri; otherwise a new row is inserted only if the
	    // file exists; with neither, null is returned.
	    if (c != null && c.moveToFirst()) {
	        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
	        result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
	    }
	    else if(destination.exists()) {
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.DATA, path);
	        result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    }
	    // The cursor is closed on both branches before returning.
	    if (c != null) {
	        c.close();
	    }

	    return result;
	}
	
	@SuppressWarnings("deprecation")
	private Uri copyPhotoToPictures(int position, boolean isWallpaper)
	{
		String photoPath = getPhotoPath(position);
		if(photoPath == "") {
			return null;
		}
		
		// The asset path is parsed as a Uri only to take its last path segment as the source file
		// name.
		Uri parsedPath = Uri.parse(photoPath);
		if(parsedPath == null) {
			return null;
		}
				
		String finalName = "";
		String sourceName = "";
		String sourceExt = "";
		
		sourceName = parsedPath.getLastPathSegment();
		// The extension is taken from the last dot, for example "sunset.png" gives ".png".
		sourceExt = sourceName.substring(sourceName.lastIndexOf("."));
		
		//Generate source name and extension for currently loaded asset
		if(isWallpaper) {
			// In wallpaper mode the extension is kept but the base name is replaced, so
			// "sunset.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is taken.
			if(sourceName == null || "".equals(sourceName)) {
				sourceName = "wallpaper";
				sourceExt = ".jpg";
			} else {
				sourceExt = sourceName.substring(sourceName.lastIndexOf("."));
				sourceName = "wallpaper";
			}
			finalName = sourceName;
		} else {
			if(sourceName == null || "".equals(sourceName)) {
				sourceName = "image";
				sourceExt = ".jpg";
			}
			finalName = sourceName;
		}
		
		File storageDir;
		// On Froyo and above the system's public Pictures directory is used; older versions build
		// the same layout by hand under the external storage root.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Purple Art Wallpaper");
		} else {
			storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Purple Art Wallpaper");
		}

		// The folder is created on first use, including any missing parents.
		if(!storageDir.exists()) {
			storageDir.mkdirs();
		}
		
		String filePath = storageDir.getAbsolutePath();
		
		if(filePath != null) {
			filePath = uniqueFileName(filePath, finalName, sourceExt);
		}
		
		Uri result = null;
		File outputFile = null;
		if(filePath != null) {
			result = Uri.parse(filePath);
			if(result != null) {
				outputFile = new File(result.getPath());
			}
		}
		
		if(outputFile != null) {
			try {
				//Copy the asset into the output file
				AssetFileDescriptor appFile = this.getResources().getAssets().openFd(photoPath);
				copyStream(appFile, outputFile);
				
				// Asks the media scanner to index the new file so it appears in gallery apps and
				// can be found in MediaStore.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
				sendBroadcast(intent);
			} catch (IOException e) {
				// A failed copy leaves no partial file and offers nothing
				e.printStackTrace();
				// Deleting the output and returning null makes setAsWallpaper show its failure
				// toast.
				outputFile.delete();
				return null;
			}
		}
		
		return result;
	}
	
	private static String uniqueFileName(String parentPath, String fileName, String fileExt)
	{
		// For example, if wallpaper.jpg and wallpaper1.jpg both exist, the loop tries suffixes 1
		// and 2 and settles on wallpaper2.jpg.
		int suffix = 0;
		
		String pathName = fileName + fileExt;
		File f = new File(parentPath, pathName);
		
		//Append a growing number until the name is free
		while(f.exists()) {
			suffix++;
			pathName = fileName + suffix + fileExt;
			f = new File(parentPath, pathName);
		}
		// Callers parse this string back with Uri.parse and use its path to open the file.
		return "file://" + parentPath + File.separator + pathName;
	}
	
	/**
	 * Copies the contents of an asset to the given file
	 */
	private static void copyStream(AssetFileDescriptor appFile, File outputFile) throws IOException
	{
	    InputStream fis = null;
	    OutputStream fos = null;
	    try {
	        // Copies in 8 KiB chunks until read returns -1, writing only the bytes actually read
	        // in each pass.
	        byte[] buf = new byte[8 * 1024];
	        fis = new BufferedInputStream(appFile.createInputStream());
	        fos = new BufferedOutputStream(new FileOutputStream(outputFile));
	        int i;
	        while((i = fis.read(buf)) != -1) {
	            fos.write(buf, 0, i);
	        }
	    } catch (IOException e) {
			e.printStackTrace();
			// Rethrown so that copyPhotoToPictures can delete the partial file and report failure.
			throw e;
	    } finally {
	        try {
	            if (fis != null)
	                fis.close();
	            // Closing the buffered output also flushes its remaining bytes to the file.
	            if (fos != null)
	                fos.close();
	        } catch (IOException e) {
				e.printStackTrace();
				throw e;
	        }
	    }
	}
	
	private Intent getShareIntent(int position)
	{
		// With sharing switched off no intent is built and the caller starts nothing.
		if(!shareAllowed) {
			return null;
		}
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// Every photo is declared as JPEG regardless of its file extension.
		sendIntent.setType("image/jpeg");
		
		Intent chooserIntent = null;
		Uri fileUri = null;
		
		//Retrieve asset ID for selected position
		String sourcePath = getPhotoPath(position);
		if(sourcePath != "") {
			// The stream Uri points at the app's asset provider authority, with the asset path
			// appended as the Uri path.
			fileUri = Uri.parse("content://com.mitalia.purple.art.wallpaper.hd.background.provider.FileAssetProvider/" + sourcePath);
			sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			chooserIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
		}
		
		if(chooserIntent != null) {
			return chooserIntent;
		}
		return null;
	}
	
	/**********************************************************************************************/		

	/*********************************** GALLERY CONFIGURATION ************************************/
	//Configure photo index layout

	private int columnWidth = 0;
	private int columnCount = 0;
	
	/**
	 * GALLERY LAYOUT MODES
	 */
	private static final int LAYOUT_LIST = 0;
	private static final int LAYOUT_GRID = 1;
	private int layoutMode = LAYOUT_GRID;
	
	private void initializeViews()
	{
		recyclerView = findViewById(R.id.recycler);
	    if(recyclerView != null) {
			//Fit as many square thumbnails of a third of the smaller screen side as the width allows
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Column width is a third of the shorter screen side, and the count is rounded up to
			// fill the width. For example, at 1080x1920 the width is min(360, 640) = 360, the
			// count is 3 with no remainder, and the width stays 360. At 1920x1080 the width is
			// 360, 1920/360 = 5 but 5 < 5.33, so the count becomes 6 and the width 1920/6 = 320.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			
			if((columnCount < (double) display.getWidth() / (double) columnWidth)) {
				columnCount++;
			}
			
			// Recomputed so the columns divide the screen width evenly.
			columnWidth = display.getWidth() / columnCount;
			
	        recyclerView.setHasFixedSize(true);
	        
	        // List mode and the default use a single-column LinearLayoutManager; grid mode uses
	        // the computed column count.
	        switch(layoutMode){
	        case LAYOUT_LIST:
	        		layoutManager = new LinearLayoutManager(this);
	        		break;
	        case LAYOUT_GRID:
	        		layoutManager = new GridLayoutManager(this, columnCount);
	        		break;
			default:
				layoutManager = new LinearLayoutManager(this);
	        }
	        
	        recyclerView.setLayoutManager(layoutManager);
	        
	    	//Specify an adapter
	        adapter = new PhotoAdapter(this, columnWidth, this);
	        if(layoutMode == LAYOUT_GRID) {
		        // Spacing decoration is added only in grid mode.
		        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
	        }
	        recyclerView.setAdapter(adapter);
	    }
	}
	/**********************************************************************************************/
	
	

	/**********************************************************************************************/	
	
	@Override
	public final void openPhoto(int sectionIndex)
	{
		
		Class<?> c;
		try {
			// The content screen is looked up by name at run time; if the class cannot be found,
			// the tap does nothing.
			c = Class.forName("com.mitalia.purple.art.wallpaper.hd.background.Photogallery_1591434669_661375cc8d_Content");
			Intent intent = new Intent(this, c);

			//Stop old index views from stacking in the back stack
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			//Specify section index for target view
			intent.putExtra("index_position", sectionIndex);
			
			// The intent carries the tapped position as "index_position" for the content screen.
			Navigator.startActivity(this, intent);
		} catch (ClassNotFoundException f) {
			return;
		}
	}
	
	/**
	 * Inner class - PhotoAdapter
	 * Subclass of {@link RecyclerView.Adapter} for photo index thumbnail grid
	 */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
    		//Constants
    		int photoFilesRes = R.array.Photogallery_1591434669_661375cc8d_photo_index_files;
    		
    		//Shared resources held by instances
			private final LayoutInflater inflater;
			private PhotoLoader imageLoader = null;
	    	private PhotoClickListener clickListener;
    		
    		//Device properties
    		private int thumbnailSize;
    		
    		//Resource table
    		Resources resources;
    		/**
    		 * Filled from photo_index_files in the constructor; its length is the item count.
    		 */
    		String[] photoFiles;
    		
	        @Override
	        public final int getItemCount() {
	            return photoFiles.length;
	        }
	
			@Override
	        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	            // Each holder sizes its thumbnail to thumbnailSize and forwards taps to
	            // clickListener.
	            return new PhotoViewHolder(v, thumbnailSize, clickListener);
	        }

	        @Override
	        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	        {
	        	PhotoAdapter.PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder)holder;
	        	
	        	if(photoHolder == null || photoHolder.thumbnail == null) {
	        		return;
	        	}
        	    
            	// The path key is built the same way as getPhotoPath but from the index array, so
            	// both arrays must stay aligned by position.
            	String path = "Photogallery_1591434669_661375cc8d/gallery_0/" + photoFiles[position];
        		ThumbnailTask task = new ThumbnailTask(photoHolder.thumbnail, path);

        		// The tag records which path this view is waiting for; on a cache hit it is
        		// cleared because no load is pending.
        		photoHolder.thumbnail.setTag(path);
        		// A non-null result is an already cached bitmap; otherwise the task is handed to
        		// the loader for this path.
        		BitmapDrawable cachedBitmap = imageLoader.loadBitmap(path, task);

        		//A cached bitmap is shown at once, no pending load is needed
        		if(cachedBitmap != null) {
        			photoHolder.thumbnail.setImageDrawable(cachedBitmap);
        			photoHolder.thumbnail.setTag(null);
        		}
	        }
	        
	        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
	        		inflater = LayoutInflater.from(context);
	        		
	        		// The loader comes from a getInstance call on PhotoLoader rather than being
	        		// constructed per adapter.
	        		imageLoader = PhotoLoader.getInstance(context);

	        		resources = context.getResources();
	        		photoFiles = resources.getStringArray(photoFilesRes);
	        		
	        		this.thumbnailSize = thumbnailSize;
			    	this.clickListener = clickListener;
	        }

		/**
		 * Inner class - PhotoViewHolder
		 * {@link RecyclerView.ViewHolder} for index thumbnail views
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener listener;
			
	        public PhotoViewHolder(View itemView, int gridViewWidth, PhotoClickListener listener) {
	            super(itemView);
	            this.listener = listener;
	            
	            itemView.setOnClickListener(this);
	            // The long-press menu is attached only when at least one of its actions can
	            // appear.
	            if(storageAllowed || shareAllowed) {
	            	itemView.setOnCreateContextMenuListener(this);
	            }
	            
	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            
	            if(thumbnail != null) {
		            //Resize thumbnail
	        		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridViewWidth, gridViewWidth);
		        	thumbnail.setLayoutParams(layoutParams);
	            }
	        }
	        
	        @Override
	        public final void onClick(View v) {
	            if (listener != null) {
	            	// The position may be -1 while the item is being removed, and it is passed on
	            	// unchanged.
	            	int position = getAdapterPosition();
	            	listener.openPhoto(position);
	            }
	        }
	        
	        @Override
	        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	        {
	        		// The position becomes each item's id, and the group id (1 for wallpaper, 3
	        		// for share) selects the action in onContextItemSelected.
	        		int position = getAdapterPosition();
		        	//Create options menu
	        		menu.setHeaderTitle(R.string.photo_context_menu_title);
		        	if(storageAllowed) {
				        menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
		        	}
	        		if(shareAllowed) {
	        			menu.add(3, position, 0, R.string.photo_context_menu_share);
	        		}
	        }
		}
    }
    
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
    	@Override
		public final void onReceive(Context context, Intent intent) {
    		// Wallpaper changes not started by this activity are ignored.
    		if(!wallpaperPending) {
    			return;
    		}
    	
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			wallpaperPending = false;
    	}
    	
    	/**
    	 * Private, so the only instance is the one created by the outer activity's field
    	 * initializer.
    	 */
    	private WallpaperSetReceiver() {
    	}
	}
	
	/**********************************************************************************************/	
}
