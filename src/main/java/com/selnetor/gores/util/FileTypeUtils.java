/*
 * Sorts files by extension into integer type codes, maps those codes to icon drawables, and
 * resolves paths on external storage. detectFileType compares lowercase suffixes and returns 0 to
 * 8 for known kinds, 9 for a null or dot-free path and -1 for any other path containing a dot.
 * getFileType can turn 9 into -1, and getFileIconRes gives res_icon_question for -1, 9 and any
 * other unlisted code. The storage helpers only resolve paths while external storage is mounted.
 */
package com.selnetor.gores.util;

import android.os.Environment;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.gores.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件类型工具类
 */
public class FileTypeUtils {
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and yields false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //获取外部存储的根路径
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    //通过mount命令获取外置SD卡的挂载路径
    public static List<String> listExternalSdCards() {
        // Runs the mount command and keeps the mount paths from lines mentioning extSdCard; the
        // list is empty when nothing matches or the command fails.
        List<String> pathList = new ArrayList<>();
        try {
            InputStream inputStream = Runtime.getRuntime().exec("mount").getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    // Takes the second space-separated token as the path, e.g. 'dev /mnt/extSdCard
                    // vfat' gives '/mnt/extSdCard'; a matching line with no space throws, which
                    // ends the scan and returns the paths found so far.
                    String path = line.split(" ")[1];
                    // Paths that are not existing directories are skipped, and two matching lines
                    // with the same path add it twice.
                    if (new File(path).isDirectory()) {
                        pathList.add(path);
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            GoLog.log(">>>", "获取外部SD卡异常");
        }
        return pathList;
    }

    public static int getFileType(String url, boolean isExcluedOher) {
        int type = detectFileType(url);
        // With isExcluedOher false a no-extension result of 9 becomes -1, so 'README' gives -1;
        // with true it stays 9, and every other code passes through unchanged.
        return type == 9 && !isExcluedOher ? -1 : type;
    }


    /**
     * 简单的检测文件类型
     *
     * @param filePath 文件路径
     * @return 文件类型编号;路径为空或不含扩展名时为9,含有未识别的扩展名时为-1
     */
    public static int detectFileType(String filePath) {
        if (filePath == null) return 9;
        // Any dot counts, even one in a directory name: '/a.b/readme' yields -1, not 9.
        int defType =
                filePath.contains(".") ? -1 : 9;
        // Each check lowercases the path before matching suffixes, so 'PHOTO.JPG' gives 7 and
        // 'backup.tar.gz' gives 8 through '.gz'.
        if (isExcel(filePath)) return 4;
        if (isPdf(filePath)) return 6;
        if (isWord(filePath)) return 3;
        if (isText(filePath)) return 0;
        if (isPresentation(filePath)) return 5;
        if (isImage(filePath)) return 7;
        if (isVideo(filePath)) return 1;
        if (isAudio(filePath)) return 2;
        if (isArchive(filePath)) return 8;
        return defType;
    }


    //是否是pdf类文件
    private static boolean isPdf(String path) {
        return path.toLowerCase().endsWith(".pdf");
    }

    //是否是excel类文件
    private static boolean isExcel(String path) {
        return path.toLowerCase().endsWith(".xls") || path.toLowerCase().endsWith(".xlsx");
    }

    private static boolean isWord(String path) {
        return path.toLowerCase().endsWith(".doc") || path.toLowerCase().endsWith(".docx");
    }

    private static boolean isText(String path) {
        return path.toLowerCase().endsWith(".txt");
    }

    private static boolean isPresentation(String path) {
        return path.toLowerCase().endsWith(".ppt") || path.toLowerCase().endsWith(".pptx");
    }

    //是否是图片类文件
    private static boolean isImage(String path) {
        return path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")
                || path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".bmp");
    }

    //是否是音频类文件
    public static boolean isAudio(String path) {
        return path.toLowerCase().endsWith(".mp3")
                || path.toLowerCase().endsWith(".cda")
                || path.toLowerCase().endsWith(".wav")
                || path.toLowerCase().endsWith(".wma")
                || path.toLowerCase().endsWith(".ogg")
                || path.toLowerCase().endsWith(".acc")
                || path.toLowerCase().endsWith(".aac");
    }

    //是否是压缩文件
    private static boolean isArchive(String path) {
        return path.toLowerCase().endsWith(".zip")
                || path.toLowerCase().endsWith(".rar")
                || path.toLowerCase().endsWith(".7z")
                || path.toLowerCase().endsWith(".gz")
                || path.toLowerCase().endsWith(".bz")
                || path.toLowerCase().endsWith(".cab")
                || path.toLowerCase().endsWith(".jar")
                || path.toLowerCase().endsWith(".tar")
                || path.toLowerCase().endsWith(".gzip")
                || path.toLowerCase().endsWith(".uue")
                || path.toLowerCase().endsWith(".iso");
    }

    public static boolean isVideo(String path) {
        return path.toLowerCase().endsWith(".avi")
                || path.toLowerCase().endsWith(".wmv")
                || path.toLowerCase().endsWith(".mp4")
                || path.toLowerCase().endsWith(".mkv")
                || path.toLowerCase().endsWith(".mov")
                || path.toLowerCase().endsWith(".flv")
                || path.toLowerCase().endsWith(".f4v")
                || path.toLowerCase().endsWith(".m4v")
                || path.toLowerCase().endsWith(".3gp")
                || path.toLowerCase().endsWith(".rmvb");
    }

    public static boolean isInDownloadDir(String path) {
        boolean isInDownload = false;
        if (isExternalStorageMounted()) {
            // Resolves path under the public directory for '/Download/Workspace/' and reports
            // whether that file exists; the result is false while external storage is not mounted.
            File downloadDir = Environment.getExternalStoragePublicDirectory("/Download/Workspace/");
            File downloadedFile = new File(downloadDir, path);
            isInDownload = downloadedFile.exists();
        }
        return isInDownload;
    }

    public static File getDownloadFile(String path) {
        if (isExternalStorageMounted()) {
            File downloadDir = Environment.getExternalStoragePublicDirectory("/Download/Workspace/");
            // Returns the location whether or not the file exists; the result is null only when
            // external storage is not mounted.
            return new File(downloadDir, path);
        }
        return null;
    }

    public static int getFileIconRes(int type) {
        // The cases follow detectFileType's codes; -1, 9 and any unlisted value fall to the
        // default icon.
        switch (type) {
            case 1:
                return R.drawable.res_icon_video;
            case 2:
                return R.drawable.res_icon_music;
            case 0:
                return R.drawable.res_icon_text;
            case 4:
                return R.drawable.res_icon_excel;
            case 3:
                return R.drawable.res_icon_word;
            case 5:
                return R.drawable.res_icon_powerpoint;
            case 6:
                return R.drawable.res_icon_pdf;
            case 7:
                return R.drawable.res_icon_img;
            case 8:
                return R.drawable.res_icon_zip;
            default:
                return R.drawable.res_icon_question;
        }
    }
}
