package cn.lanberen.living.utils;

/**
 * The app's name for the library's MD5 check of a downloaded package.
 */
public class MD5Util {

    /**
     * True when the file exists and its MD5 equals md5, ignoring case.
     */
    public static boolean verifyInstallPackage(String filePath, String md5) {
        return cn.lanberen.lib.utils.MD5Util.verifyInstallPackage(filePath, md5);
    }
}
