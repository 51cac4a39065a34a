package com.pribevel.wechatrestore.core.services;

import android.os.Environment;

import java.io.File;

/**
 * Folders under the external storage root where restored images, videos and files are put.
 */
public class PathUtil {

    private static String getRecoverDir(String name) {
        return new File(Environment.getExternalStorageDirectory(), "recovered" + File.separator + name).getAbsolutePath();
    }

    public static String getRecoveredImageDir() {
        return getRecoverDir("image");
    }

    public static String getRecoveredVideoDir() {
        return getRecoverDir("video");
    }

    public static String getFileRecoverDir() {
        return getRecoverDir("file");
    }
}
