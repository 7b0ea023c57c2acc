/*
 * Builds icon bitmaps from drawable resources through BitmapUtil on first use and keeps each in a
 * static field, so later calls return the same bitmap. loadIcons fills the extension table and the
 * file and default icons in one call; getDefaultIcon, getFileIcon and getIconForExtension trigger
 * it when their field is still null, while the back, menu, close, home and plain getters each
 * build only their own bitmap. File-type icons share one light grey tint, the back icon uses gray4
 * and the menu, close and home icons are white.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class IconCache {
    /**
     * Maps each icon bitmap to an array of extensions written with a leading dot; because the
     * bitmap is the key, finding an extension means scanning every entry.
     */
    static Map iconsByExtension;
    static Bitmap fileIcon;
    static Bitmap defaultIcon;
    static Bitmap backIcon;
    static Bitmap plainIcon;
    static Bitmap menuIcon;
    static Bitmap homeIcon;
    static Bitmap closeIcon;

    public static Bitmap getDefaultIcon(){
        // This getter tests defaultIcon, while getIconForExtension and getFileIcon test the map;
        // all three are filled by the same loadIcons call.
        if(defaultIcon==null){
            loadIcons();
        }
        return defaultIcon;
    }

    public static Bitmap getBackIcon(){
        if(backIcon==null){
            Context cnt=AppController.getInstance().getApplicationContext();
            backIcon = BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_back,ContextCompat.getColor(cnt, R.color.gray4));
        }
        return backIcon;
    }

    public static Bitmap getIconForExtension(String ext){
        if(iconsByExtension==null){
            loadIcons();
        }
        // HashMap order is unspecified, but each listed extension appears in only one array, so
        // the first hit is the only possible one.
        for (Bitmap bmp : (Set<Bitmap>) iconsByExtension.keySet()){
            // The extension must be given in the stored form, such as ".pdf", to match.
            if(CommonUtils.arrayContains((String[]) iconsByExtension.get(bmp),ext)){
                return bmp;
            }
        }
        // For an extension in no array the unknown-file bitmap is loaded again on every call; it
        // is not kept in a field.
        return BitmapUtil.loadResourceBitmap(AppController.getInstance().getApplicationContext(),R.drawable.svg_unknown);
    }

    public static Bitmap getMenuIcon() {
        if(menuIcon==null){
            menuIcon = BitmapUtil.createTintedResourceBitmap(AppController.getInstance().getApplicationContext(),R.drawable.svg_menu, android.graphics.Color.WHITE);;
        }
        return menuIcon;
    }

    public static Bitmap getCloseIcon(){
        if(closeIcon==null){
            closeIcon = BitmapUtil.createTintedResourceBitmap(AppController.getInstance().getApplicationContext(),R.drawable.svg_cancel,android.graphics.Color.WHITE);
        }
        return closeIcon;
    }

    private static void loadIcons(){
        // Creates a fresh map each time it runs; callers only reach this while their field is
        // null.
        iconsByExtension = new HashMap();
        Context cnt=AppController.getInstance().getApplicationContext();
        // One grey tint is resolved once and applied to every file-type icon plus the file and
        // default icons.
        int iconColor = ContextCompat.getColor(cnt,R.color.grey_light);
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_image_file,iconColor),new String[]{".png",".jpg",".pneg",".jpeg"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_video,iconColor),new String[]{".mp4"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_audio,iconColor),new String[]{".mp3",".wav"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_csv,iconColor),new String[]{".csv"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_excl,iconColor),new String[]{".xls",".xlsx"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_html,iconColor),new String[]{".html"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_txt,iconColor),new String[]{".txt"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_pdf,iconColor),new String[]{".pdf"});
        iconsByExtension.put(BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_zip,iconColor),new String[]{".zip"});
        fileIcon = BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_file,iconColor);
        defaultIcon = BitmapUtil.createTintedResourceBitmap(cnt,R.drawable.svg_activate,iconColor);
    }

    public static Bitmap getHomeIcon() {
        if(homeIcon==null){
            homeIcon = BitmapUtil.createTintedResourceBitmap(AppController.getInstance().getApplicationContext(),R.drawable.svg_home,android.graphics.Color.WHITE);;
        }
        return homeIcon;
    }

    public static Bitmap getPlainIcon() {
        if(plainIcon==null){
            // The plain icon is the only one here loaded without a tint.
            plainIcon = BitmapUtil.loadResourceBitmap(AppController.getInstance().getApplicationContext(),R.drawable.svg_plain);
        }
        return plainIcon;
    }

    public static Bitmap getFileIcon() {
        if(iconsByExtension==null){
            loadIcons();
        }
        return fileIcon;
    }
}
