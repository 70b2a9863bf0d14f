/*
 * Writes a Bitmap as a PNG into shared picture storage and reports success as a boolean, and also
 * provides a helper that picks a base storage directory by mount state and API level. saveImage
 * writes straight to a file under DCIM/FenteRia and then asks the media scanner to index it.
 * saveImageSdk30 goes through MediaStore and uses a pending row that is published only after the
 * bytes are written. Both save methods fall back to a name from
 * MOtherUtils.getPictureStorageTime() when none is given, and no state is shared between calls.
 */
package com.fenteria.fenteria.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Description 	保存图片和相关工具类
 **/
public class RichPictureStorageUtils {


    /**
     * 图片保存到系统相册
     */
    public static boolean saveImage(Context mContext, Bitmap bmp, String imageName) {
        //构建FIle对象
        if (MStringUtils.isNullOrEmpty(imageName)) {
            imageName = MOtherUtils.getPictureStorageTime();
        }
        // This is an absolute directory on primary external storage, ending in a separator: root,
        // then DCIM, then FenteRia. The file name and .png extension are appended below.
        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "FenteRia" + File.separator;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // The result of mkdirs is not checked. If the folder cannot be created, opening
                // the stream throws FileNotFoundException and the method returns false.
                file.mkdirs();
            }
            MLog.e("saveAndGetImage:" + file);
            File filePath = new File(file + "/" + imageName + ".png");
            MLog.e("filePath:" + filePath);
            fos = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 100 has no effect. The stream is closed
            // again in the finally block in every case.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
            MLog.e("saveAndGetImage:END");
            // From API 23 on, the scan broadcast is sent only while WRITE_EXTERNAL_STORAGE is
            // granted. The file is written either way, but without the scan request gallery apps
            // are not told about it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePath)));
                }
            } else {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePath)));
            }
        } catch (FileNotFoundException e) {
            MLog.e("FileNotFoundException e.toString: " + e.toString());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            MLog.e("IOException e.toString: " + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            // Errors from close are swallowed so they cannot override the result already chosen
            // above.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    //将图片保存至本地，并插入系统相册
    public static boolean saveImageSdk30(Context mContext, Bitmap bitmap, String title) {
        // One timestamp feeds all three date columns, which MediaStore stores in seconds. Integer
        // division drops the fraction, so 5,500 ms becomes 5.
        long mStartTime = System.currentTimeMillis();
        if (MStringUtils.isNullOrEmpty(title)) {
            title = MOtherUtils.getPictureStorageTime();
        }
        MLog.e("saveImageToGallery2:" + title);
        ContentValues values = new ContentValues();
        // RELATIVE_PATH and IS_PENDING exist only from API 29 on, and this method makes no version
        // check of its own. The image is placed under Pictures/FenteRia.
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "FenteRia");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, mStartTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, mStartTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (mStartTime + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING = 1 hides the row from other apps while the bytes are written. DATE_EXPIRES,
        // one day ahead, lets the system remove the row if it is never published.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = mContext.getContentResolver();
        final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


        // write the image data
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Failed to compress");
            }
        } catch (IOException e) {
            return false;
        }
        // Clearing the values first means the update touches only two columns. IS_PENDING 0 makes
        // the image visible, and a null DATE_EXPIRES keeps the row from being expired.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
        resolver.update(uri, values, null, null);
        return true;
    }


    //根据不同的手机系统获得路径
    public static String getSDPath(Context context) {
        // Returns the external storage root before API 29, the app's own external files directory
        // from API 29 on, and the system root directory when external storage is not mounted. For
        // example, a mounted card on API 30 yields the app-specific path.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);    //判断sd卡是否存在
        if (sdCardExist) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sdDir = Environment.getExternalStorageDirectory();//获取根目录
            } else {
                sdDir = context.getExternalFilesDir(null);
            }
        } else {
            sdDir = Environment.getRootDirectory();
        }
        return sdDir.toString();
    }
}
