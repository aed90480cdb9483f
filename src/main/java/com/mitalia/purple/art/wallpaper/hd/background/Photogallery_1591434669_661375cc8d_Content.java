/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per page, and lets
 * the user toggle captions, share the current photo or set it as wallpaper. The photo_files string
 * array drives both the pager adapter and assetPath, so the same index selects the page and the
 * asset it copies or streams. captionsVisible is the shared caption state: onCreate restores it,
 * getItem hands it to new pages, the scroll callbacks re-apply it, the options menu flips it and
 * onSaveInstanceState stores it. Setting a wallpaper passes a storage permission check and then
 * either writes the asset straight into WallpaperManager or copies it into public Pictures
 * storage, registers it with MediaStore and offers an attach-data chooser. wallpaperPending links
 * a direct write to the receiver registered in onCreate, which shows the success toast.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1591434669_661375cc8d_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one gate is shared by every instance of this activity; isAdFree asks it with the
     * key "none".
     */
    private static AndromoActivity.AdGate adGate = new AndromoActivity.AdGate();
    int gridStyle = -1;
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    /**
     * When true, onCreate moves the pager to the page given by the intent's index_position extra.
     */
    private boolean startAtIndexPosition = true;
    /**
     * Evaluated once per instance; when false the wallpaper menu item and context entry are not
     * offered, and setWallpaper and attachWallpaperIntent do nothing.
     */
    private boolean storageAllowed = !DeviceChecks.isRestricted();
    /**
     * Gates every share path: while false no share menu item or context entry is added, and both
     * share intent builders return null.
     */
    private boolean shareAllowed = false;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle.
     */
    private boolean captionsEnabled = true;
    private static final String PERMISSION_TO_REQUEST = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_SET_AS_WALLPAPER = 2;
    /**
     * Fallback extension and base names that copyPhotoToPictures uses to build the destination
     * file name.
     */
    private static String EXTENSION_JPEG = ".jpg";
    private static String WALLPAPER_NAME_BASE = "wallpaper";
    private static String IMAGE_NAME_BASE = "image";
    private static final String STATE_STATEFUL_CAPTIONS = "CaptionState";

    private int permissionRequestCode;
    /**
     * Registered in onCreate for wallpaper-changed broadcasts and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on an I/O failure or by the
     * receiver; the receiver toasts success only while it is true.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility, saved under STATE_STATEFUL_CAPTIONS; it defaults to captionsEnabled on
     * a fresh start.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Set in onCreate before the adapter is attached, so pages built by getItem receive a loader
     * instead of null.
     */
    private PhotoLoader imageLoader = null;

    @Override
    protected final boolean isAdFree() {
        return adGate.isAdFree(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1591434669_661375cc8d_activity_title);
    }

    @Override
    protected final void inflateLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle() {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style from
        // the parent is returned unchanged.
        int i = super.getThemeStyle();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (i == R.style.DetailOverrides_UnpinnedNoImage) {
            i = R.style.DetailOverrides_PinnedNoImage;
        }
        return i;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected final boolean usesDrawer() {
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        initializeToolbar();

        // Restored before the adapter exists, because getItem hands captionsVisible to every new
        // page.
        if (savedInstance != null)
            captionsVisible = savedInstance.getBoolean(STATE_STATEFUL_CAPTIONS, true);
        else
            captionsVisible = captionsEnabled;

        imageLoader = PhotoLoader.getInstance(this);

        // Must stay paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels for this display; at density 2.0 that is
        // 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(adapter);
        // The activity takes the page callbacks so captions follow captionsVisible as pages come
        // into view.
        viewPager.setOnPageChangeListener(this);

        // A missing extra reads as -1 and leaves the pager on page 0; otherwise the pager jumps
        // without smooth scrolling, so it does not animate through the earlier pages.
        if (startAtIndexPosition) {
            int startPage = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startPage = extras.getInt("index_position", -1);
            }
            if (startPage != -1) {
                viewPager.setCurrentItem(startPage, false);
            }
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public final void refreshAd() {
        super.refreshAd();
        // Reloads into the same container that onCreate used.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Copies the asset for index into the app's internal files directory under a timestamped name
     * that keeps the asset's extension, then exposes the copy through FileProvider with a read
     * grant. For example, photo.png shared at millisecond 12345 becomes 12345.png. Returns null
     * when sharing is off, the index has no asset, or any step throws.
     */
    private Intent createShareIntent(int index) {
        if (shareAllowed) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = assetPath(index);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File saveFile = new File(getFilesDir(), fileName);
                try {
                    InputStream is = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                    // Copies in 1 KB chunks until read reports no more bytes.
                    while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.close();
                    is.close();

                    // The authority is the package name plus ".provider"; if it does not match a
                    // declared FileProvider covering the files directory, getUriForFile throws,
                    // and the catch below turns that into a null result.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", saveFile);
                    // Lets the receiving app open the content URI without holding a storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent from createShareIntent in a chooser; returns null whenever that
     * intent is null.
     */
    private Intent getShareIntent(int index) {
        if (shareAllowed) {

            Intent finalShareIntent = createShareIntent(index);

            if (finalShareIntent != null) {
                return Intent.createChooser(finalShareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager index to <gallery folder>/gallery_0/<entry> using the photo_files array; for
     * example an entry a.jpg at index 0 gives .../gallery_0/a.jpg. An out-of-range index or a
     * blank entry gives an empty string, which callers treat as no asset.
     */
    private String assetPath(int index) {
        String filenames[] = getResources().getStringArray(R.array.Photogallery_1591434669_661375cc8d_photo_files);

        if (index >= 0 && index < filenames.length && !"".equals(filenames[index])) {
            return "Photogallery_1591434669_661375cc8d" + "/" + "gallery_0" + "/" + filenames[index];
        }

        return "";
    }

    /**
     * Applies caption visibility to the page at position and ignores positions outside the
     * adapter, such as position + 1 on the last page. FragmentStatePagerAdapter.instantiateItem
     * returns the fragment it already holds for that position, or builds one through getItem.
     */
    private void setFragmentState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the page leaving and the page arriving get the current state, without
        // animation.
        setFragmentState(position, captionsVisible, false);
        setFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // activeView is cleared before the selected page is refreshed.
        viewPager.activeView = null;
        // Re-applies the state in case this page was built before the last toggle.
        setFragmentState(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Items are inflated first so that the removals below can find them by id.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Captions item is dropped when captionsEnabled is false; set-as-wallpaper when
            // storageAllowed is false.
            if ( !captionsEnabled )
                menu.removeItem(R.id.captions);
            if ( !storageAllowed )
                menu.removeItem ( R.id.set_as_wallpaper );
        }

        // The share action is added only when shareAllowed is true.
        if (shareAllowed) {
            // Added in code rather than inflated and shown as an action icon; the id matches the
            // share case in onOptionsItemSelected.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flipped first so that every update below uses the new value.
                captionsVisible = !captionsVisible;
                
                int position = viewPager.getCurrentItem();
                // Only the visible page is animated; the loop below updates the others without
                // animation.
                setFragmentState(position, captionsVisible, true);

                // Only update fragments that are already alive; do not create new ones
                for ( int i = 0; i < adapter.getCount ( ); i++ ) {
                    Fragment cached = null;
                    // Uses the adapter's weak map so released fragments are skipped rather than
                    // recreated; an entry may hold a cleared reference.
                    WeakReference<Fragment> ref = adapter.fragments.get ( i );
                    if ( ref != null ) {
                        cached = ref.get ( );
                    }
                    PhotoViewerFragment fragment = ( PhotoViewerFragment ) cached;
                    if ( i != position && fragment != null ) {
                        fragment.setCaptionsVisible ( captionsVisible, false );
                    }
                }
                
                return true;
            case R.id.set_as_wallpaper:
                // The permission check decides whether the wallpaper is set now or after the
                // permission result arrives.
                checkWallpaperPermission();
                return true;
            case R.id.share:
                // Shares the page currently shown; a null intent, from disabled sharing or a
                // failed copy, starts nothing.
                Intent shareIntent = getShareIntent(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request code is kept in permissionRequestCode so the dialog callback can pass it later.
     * When permission is already granted, the wallpaper is set at once; otherwise the result
     * arrives in onRequestPermissionsResult.
     */
    private void checkWallpaperPermission() {
        permissionRequestCode = PERMISSION_REQUEST_SET_AS_WALLPAPER;

        if (ContextCompat.checkSelfPermission(this, PERMISSION_TO_REQUEST) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, a dialog explains the request first; only its positive
            // button goes on to request the permission, and cancel drops it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSION_TO_REQUEST)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1591434669_661375cc8d_Content.this, new String[]{PERMISSION_TO_REQUEST}, permissionRequestCode);
                        }
                    }
                });
            } else {
                    // No rationale needed, so the request is made at once and the answer arrives
                    // in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{PERMISSION_TO_REQUEST}, PERMISSION_REQUEST_SET_AS_WALLPAPER);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons; its callback tells them apart by the which argument.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_SET_AS_WALLPAPER:
                // An empty result array, which Android sends for an interrupted request, or a
                // denial leaves the wallpaper unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reads the current page when the result arrives, so a swipe made while the
                    // system dialog was up changes which photo is used.
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The group id carries the action, 1 for wallpaper and 3 for share, and
        // onContextItemSelected switches on it.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (storageAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        // Group 2 is accepted and does nothing; any other group goes to the parent.
        switch (item.getGroupId()) {
            case 1:
                if (storageAllowed) {
                        checkWallpaperPermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareAllowed) {
                    Intent intent = getShareIntent(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Takes one of two routes. Below Gingerbread, unless WallpaperFallback forces the chooser, the
     * asset is streamed straight into WallpaperManager; otherwise attachWallpaperIntent hands a
     * public copy to a chooser. Does nothing when storage is not allowed.
     */
    private void setWallpaper(int index) {
        if (storageAllowed) {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced ( ) ) {
                String assetPath = assetPath(index);
                if (assetPath != "") {
                    try {
                        // Set before setStream so the change broadcast that follows counts as
                        // success; it is reset on failure so a later unrelated change does not
                        // toast.
                        wallpaperPending = true;

                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else {
                attachWallpaperIntent(index);
            }
        }
    }

    /**
     * Copies the asset into public Pictures storage, resolves a MediaStore content URI for the
     * copy and offers it through an ACTION_ATTACH_DATA chooser so another app can apply it. A
     * failed copy shows the failure toast; a null media URI ends without any message.
     */
    private void attachWallpaperIntent(int index) {
        if (storageAllowed) {
            String assetPath = assetPath(index);
            if (assetPath != "") {
                Uri uri = copyPhotoToPictures(index, storageAllowed);
                if (uri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the media URI it receives.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        } else {
                            // No app can handle the chooser: set the wallpaper directly
                            try {
                                String fallbackAssetPath = assetPath(index);
                                if (fallbackAssetPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream is = getResources().getAssets().open(fallbackAssetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered through registerReceiver without a handler, so it runs on the main thread; it
     * reads and clears the activity's wallpaperPending, giving one toast per direct write.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds its
     * content URI from the _ID, so id 42 gives EXTERNAL_CONTENT_URI/42. If no row matches and the
     * file exists, it inserts a row holding only that path. Returns null when nothing matches and
     * the file is missing, or when the insert returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absPath = file.getAbsolutePath();
        Uri uri = null;

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{absPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idColumn);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, absPath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Closed on both the lookup and insert branches.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
        String ext;
        String base;
        String destinationFilename;
        File destinationFile = null;
        String assetPath = assetPath(index);
        if ( assetPath != "" ) {
            Uri asset = Uri.parse ( assetPath );
            if ( asset != null ) {
                String assetName = asset.getLastPathSegment ( );
                ext = assetName.substring ( assetName.lastIndexOf ( "." ) );
                if ( isWallpaper ) {
                    if ( assetName != null && !"".equals ( assetName ) ) {
                        assetName = assetName.substring ( assetName.lastIndexOf ( "." ) );
                        base = WALLPAPER_NAME_BASE;
                        ext = assetName;
                    } else {
                        ext = EXTENSION_JPEG;
                        base = WALLPAPER_NAME_BASE;
                    }
                } else {
                    if ( assetName == null || "".equals ( assetName ) ) {
                        ext = EXTENSION_JPEG;
                        base = IMAGE_NAME_BASE;
                    } else {
                        base = assetName;
                    }
                }
                File root;
                // getExternalStoragePublicDirectory exists from Froyo onward; older builds build
                // the Pictures path by hand.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    root = new File ( Environment.getExternalStoragePublicDirectory ( Environment.DIRECTORY_PICTURES ), File.separator + "Purple Art Wallpaper" );
                } else {
                    root = new File ( Environment.getExternalStorageDirectory ( ) + File.separator + "Pictures" + File.separator + "Purple Art Wallpaper" );
                }
                // The folder is created on first use.
                if ( !root.exists ( ) ) {
                    root.mkdirs ( );
                }
                String destinationDir = root.getAbsolutePath ( );
                if ( destinationDir != null ) {
                    destinationFilename = uniqueFileName ( destinationDir, base, ext );
                } else {
                    destinationFilename = null;
                }
                Uri newUri = null;
                if ( destinationFilename != null ) {
                    newUri = Uri.parse ( destinationFilename );
                    if ( newUri != null ) {
                        destinationFile = new File ( newUri.getPath ( ) );
                    }
                }

                if ( destinationFile != null ) {
                    try {
                        AssetFileDescriptor assetFile = getResources ( ).getAssets ( ).openFd ( assetPath );
                        copyStream ( assetFile, destinationFile );
                        // Asks the media scanner to index the new file so that gallery apps can
                        // list it.
                        sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri ) );
                    } catch ( IOException ex ) {
                        // A failed copy leaves no partial file and offers nothing
                        ex.printStackTrace ( );
                        destinationFile.delete ( );
                        return null;
                    }
                }
                return newUri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String destinationDir, String base, String ext) {
        int count = 0;
        String destinationFilename = base + ext;
        File candidate = new File(destinationDir, destinationFilename);
        while (candidate.exists()) {
            count++;
            destinationFilename = base + count + ext;
            candidate = new File(destinationDir, destinationFilename);
        }
        return "file://" + destinationDir + File.separator + destinationFilename;
    }

    /**
     * Copies the descriptor's bytes into destinationFile through 8 KB buffered streams. Both
     * streams are closed in finally, and an IOException from reading, writing or closing is logged
     * and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor assetFile, File destinationFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream ( assetFile.createInputStream ( ) );
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch ( IOException iox ) {
            iox.printStackTrace ( );
            throw iox;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch ( IOException iox ) {
                iox.printStackTrace ( );
                throw iox;
            }
        }
    }

    @Override
    public void onSaveInstanceState ( final Bundle outstate ) {
        super.onSaveInstanceState ( outstate );

        if ( outstate != null ) {
            // Stores the caption state that onCreate and onRestoreInstanceState read back.
            outstate.putBoolean ( STATE_STATEFUL_CAPTIONS, captionsVisible );
        }
    }

    @Override
    protected void onRestoreInstanceState ( final Bundle instate ) {
        if ( instate != null ) {
            // Defaults to true when the key is missing; this runs after onStart and repeats the
            // restore already done in onCreate.
            captionsVisible = instate.getBoolean ( STATE_STATEFUL_CAPTIONS, true );
        }
        super.onRestoreInstanceState ( instate );
    }

    @Override
    public void onStart ( ) {
        super.onStart ( );
    }

    @Override
    public void onStop ( ) {
        super.onStop ( );
    }

    @Override
    public void onPause ( ) {
        super.onPause ( );
    }

    @Override
    public void onResume ( ) {
        super.onResume ( );
    }

    @Override
    public void onBackPressed ( ) {
        super.onBackPressed ( );
    }

    /**
     * Builds one PhotoViewerFragment per photo_files entry; as a state adapter it may destroy
     * off-screen pages and later recreate them. fragments maps each position to a weak reference
     * to the last fragment instantiated there, so the caption toggle can reach live pages without
     * creating new ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>> ( );

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int i) {
            // The title and caption arrays are read at the same index as the file array, so each
            // needs at least as many entries as photo_files.
            Resources res = getResources();
            if ( res != null ) {
                String[] filenames = res.getStringArray ( R.array.Photogallery_1591434669_661375cc8d_photo_files );
                String[] titles = res.getStringArray ( R.array.Photogallery_1591434669_661375cc8d_photo_titles );
                String[] captions = res.getStringArray ( R.array.Photogallery_1591434669_661375cc8d_photo_captions );

                if ( filenames != null && titles != null && captions != null ) {
                    // captionsVisible is passed when the page is created, so a recreated page
                    // starts in the current state.
                    return PhotoViewerFragment.newInstance ( "Photogallery_1591434669_661375cc8d" + "/" + "gallery_0" + "/" + filenames[ i ], titles[ i ], captions[ i ], captionsVisible, imageLoader );
                }
            }
            return null;
        }

        @Override
        public final int getCount() {
            // Read again on every call; blank entries still count as pages.
            String[] filenames = getResources().getStringArray(R.array.Photogallery_1591434669_661375cc8d_photo_files);
            return filenames.length;
        }

        @Override
        public final void destroyItem ( ViewGroup container, int position, Object object ) {
            super.destroyItem ( container, position, object );
            // Clears the weak reference so the caption toggle skips a destroyed page; the map
            // entry itself stays.
            WeakReference<Fragment> ref = fragments.get ( position );
            if ( ref != null ) {
                ref.clear ( );
            }
        }

        @Override
        public final Object instantiateItem ( ViewGroup container, int position ) {
            // The parent returns the fragment it holds or a new one from getItem, and any older
            // reference for this position is replaced.
            PhotoViewerFragment fragment = ( PhotoViewerFragment ) super.instantiateItem ( container, position );
            if ( fragment != null ) {
                WeakReference<Fragment> ref = fragments.get ( position );
                if ( ref != null ) {
                    ref.clear ( );
                }
                fragments.put ( position, new WeakReference<Fragment> ( fragment ) );
            }
            return fragment;
        }
    }
}
