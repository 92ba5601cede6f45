/*
 * Sorts file names into integer type flags by a case-insensitive extension test, maps those flags
 * to drawable icons, and finds files in a fixed download folder on external storage. setFileType
 * runs the suffix checks in turn and returns a flag, which setFileIconActive turns into a drawable
 * resource id, falling back to a question icon. The lookup methods first check that external
 * storage is mounted and then resolve a name against DOWNLOAD_DIR. getExtSDPath finds extra
 * storage by scanning the output of the mount command. All members are static, and the private
 * constructor blocks instantiation.
 */
package com.selnetor.scrm.entity;

import android.os.Environment;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.scrm.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据文件扩展名判断文件类型、获取下载目录中文件的工具函数<br>
 */
public class ChooseFileUtil
{
    /**
     * Passed as the type argument to getExternalStoragePublicDirectory, so isFileExits,
     * getFilePath and getFileByName all resolve names inside this folder under the external
     * storage root.
     */
    public static final String DOWNLOAD_DIR = "/Download/Selnetor/";

    /**
     * Type flags returned by setFileType and read by setFileIconActive; besides these values,
     * setFileType can also return -1 for a name whose extension is not recognised.
     */
    public static final int TXT_FLAG = 0;
    public static final int VIDEO_FLAG = 1;
    public static final int MUSIC_FLAG = 2;
    public static final int WORD_FLAG = 3;
    public static final int EXCEL_FLAG = 4;
    public static final int POWERPOINT_FLAG = 5;
    public static final int PDF_FLAG = 6;
    public static final int IMG_FLAG = 7;
    public static final int ZIP_FLAG = 8;
    public static final int MORE_FLAG = 9;

    /** 私有的默认构造子，保证不可实例化 */
    private ChooseFileUtil()
    {}

    /**
     * 判断sdcard是否可用
     * 
     * @return true : 可用<br>
     *         false : 不可用
     */
    public static boolean isSDCardReady()
    {
        // Only the fully mounted state counts as ready; a read-only mount or any other state
        // returns false, and the lookup methods below then give their empty results.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取内置SD卡路径
     */
    public static String getInnerSDPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取外置SD卡路径
     * 
     * @return 应该就一条记录或空
     */
    public static List<String> getExtSDPath()
    {
        // Runs the mount command and reads its output line by line; each line containing extSdCard
        // is split on single spaces and its second field is taken as the mount point, e.g. a line
        // "dev /mnt/extSdCard vfat rw" yields "/mnt/extSdCard".
        List<String> lResult = new ArrayList<>();
        Process proc = null;
        try
        {
            Runtime rt = Runtime.getRuntime();
            proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null)
            {
                if (line.contains("extSdCard"))
                {
                    String[] arr = line.split(" ");
                    // A matching line with no space gives a one-element array, so this index
                    // throws; the catch below then ends the scan and returns the paths found so
                    // far.
                    String path = arr[1];
                    File file = new File(path);
                    // A path is kept only if it exists as a directory right now; repeated matching
                    // lines add the same path again, because nothing removes duplicates.
                    if (file.isDirectory())
                    {
                        lResult.add(path);
                    }
                }
            }
            isr.close();
        }
        catch (Exception e)
        {
            // Any exception, including a failed exec, is logged and swallowed, so callers get a
            // partial or empty list instead of an exception.
            GoLog.log(">>>", "获取外部SD卡异常");
        }
        finally
        {
            // Runs whether reading succeeded or failed, so a started child process is destroyed in
            // both cases.
            if (proc != null)
            {
                proc.destroy();
            }
        }
        return lResult;
    }

    /**
     * 根据文件名设置type
     * @param fileName 文件名称
     * @param appoint 为false时，无扩展名的文件返回-1
     * @return 文件类型
     */
    public static int setFileType(String fileName, boolean appoint)
    {
        // Delegates to the one-argument overload and then rewrites only MORE_FLAG. With appoint
        // false, a null or dot-less name such as "README" becomes -1; with appoint true it stays
        // 9. A name like "a.xyz" is already -1 from the overload either way.
        int type = setFileType(fileName);
        int judge = appoint? MORE_FLAG : -1;
        if (type == MORE_FLAG)
        {
            type = judge;
        }
        return type;
    }

    /**
     * 根据文件名设置type
     * @param fileName 文件名称
     * @return 文件类型
     */
    public static int setFileType(String fileName)
    {
        // The default of 9 covers null and names without any dot; every suffix checked below
        // starts with a dot, so such names can never match a type.
        int type = MORE_FLAG;
        if (fileName == null)
        {
            return type;
        }
        // Any dot switches the fallback to -1, even a dot that is not part of an extension, e.g.
        // "v1.2final" gives -1.
        if (fileName.contains("."))
        {
            type = -1;
        }
        // The first matching check wins, and matching is a case-insensitive suffix test. For
        // example, "Report.DOCX" lowercases to "report.docx", fails the Excel and PDF checks and
        // returns WORD_FLAG (3).
        if (ChooseFileUtil.isExcel(fileName))
        {
            type = EXCEL_FLAG;
        }
        else if (ChooseFileUtil.isPdf(fileName))
        {
            type = PDF_FLAG;
        }
        else if (ChooseFileUtil.isDocument(fileName))
        {
            type = WORD_FLAG;
        }
        else if (ChooseFileUtil.isTxt(fileName))
        {
            type = TXT_FLAG;
        }
        else if (ChooseFileUtil.isPowerPoint(fileName))
        {
            type = POWERPOINT_FLAG;
        }
        else if (ChooseFileUtil.isImage(fileName))
        {
            type = IMG_FLAG;
        }
        else if (ChooseFileUtil.isVideo(fileName))
        {
            type = VIDEO_FLAG;
        }
        else if (ChooseFileUtil.isMusic(fileName))
        {
            type = MUSIC_FLAG;
        }
        else if (ChooseFileUtil.isZip(fileName))
        {
            type = ZIP_FLAG;
        }
        return type;
    }

    /**
     * 判断文件是否为PDF格式
     * 
     * @param filename 文件名称
     * @return 是否为PDF格式
     */
    private static boolean isPdf(String filename)
    {
        return filename.toLowerCase().endsWith(".pdf");
    }

    /**
     * 判断文件是否为EXCEL格式
     * 
     * @param filename 文件名称
     * @return 是否为EXCEL格式
     */
    private static boolean isExcel(String filename)
    {
        return (filename.toLowerCase().endsWith(".xls") || filename
                .toLowerCase().endsWith(".xlsx"));
    }

    /**
     * 判断文件是否为DOCUMENT格式
     * 
     * @param filename 文件名称
     * @return 是否为DOCUMENT格式
     */
    private static boolean isDocument(String filename)
    {
        return (filename.toLowerCase().endsWith(".doc") || filename.toLowerCase().endsWith(".docx"));
    }

    /**
     * 判断文件是否为TXT格式
     *
     * @param filename 文件名称
     * @return 是否为TXT格式
     */
    private static boolean isTxt(String filename)
    {
        return (filename.toLowerCase().endsWith(".txt"));
    }

    /**
     * 判断文件是否为POWERPONIT格式
     * 
     * @param filename 文件名称
     * @return 是否为POWERPONIT格式
     */
    private static boolean isPowerPoint(String filename)
    {
        return (filename.toLowerCase().endsWith(".ppt") || filename
                .toLowerCase().endsWith(".pptx"));
    }

    /**
     * 判断文件是否为图片格式
     * 
     * @param filename 文件名称
     * @return 是否为图片格式
     */
    private static boolean isImage(String filename)
    {
        return ((filename.toLowerCase().endsWith(".jpg")) || (filename
                .toLowerCase().endsWith(".jpeg")) || (filename.toLowerCase()
                .endsWith(".png")) || (filename.toLowerCase().endsWith(".bmp")));
    }

    /**
     * 判断文件是否为音频格式
     * 
     * @param filename 文件名称
     * @return 是否为音频格式
     */
    public static boolean isMusic(String filename)
    {
        // Public and not null-checked, so a direct call with null throws NullPointerException;
        // setFileType avoids this by returning before any suffix check.
        return ((filename.toLowerCase().endsWith(".mp3")) || (filename
                .toLowerCase().endsWith(".cda")) || (filename.toLowerCase()
                .endsWith(".wav")) || (filename.toLowerCase().endsWith(".wma")) || (filename
                .toLowerCase().endsWith(".ogg")) || (filename.toLowerCase()
                .endsWith(".acc")) || (filename.toLowerCase().endsWith(".aac")));
    }

    /**
     * 判断文件是否为压缩包格式
     * 
     * @param filename 文件名称
     * @return 是否为压缩包格式
     */
    private static boolean isZip(String filename)
    {
        return ((filename.toLowerCase().endsWith(".zip"))
                || (filename.toLowerCase().endsWith(".rar"))
                || (filename.toLowerCase().endsWith(".7z"))
                || (filename.toLowerCase().endsWith(".gz"))
                || (filename.toLowerCase().endsWith(".bz"))
                || (filename.toLowerCase().endsWith(".cab"))
                || (filename.toLowerCase().endsWith(".jar"))
                || (filename.toLowerCase().endsWith(".tar"))
                || (filename.toLowerCase().endsWith(".gzip"))
                || (filename.toLowerCase().endsWith(".uue")) || (filename
                .toLowerCase().endsWith(".iso")));
    }

    /**
     * 判断文件是否为视频格式
     * 
     * @param filename 文件名称
     * @return 是否为视频格式
     */
    public static boolean isVideo(String filename)
    {
        // Also public, and setFileType calls it only after its null guard; the same null rule
        // applies to direct callers.
        return ((filename.toLowerCase().endsWith(".avi"))
                || (filename.toLowerCase().endsWith(".wmv"))
                || (filename.toLowerCase().endsWith(".mp4"))
                || (filename.toLowerCase().endsWith(".mkv"))
                || (filename.toLowerCase().endsWith(".mov"))
                || (filename.toLowerCase().endsWith(".flv"))
                || (filename.toLowerCase().endsWith(".f4v"))
                || (filename.toLowerCase().endsWith(".m4v"))
                || (filename.toLowerCase().endsWith(".3gp")) || (filename
                .toLowerCase().endsWith(".rmvb")));
    }

    /**
     * 根据文件名判断文件是否存在
     * 
     * @param fileName 文件名称
     * @return 文件是否存在
     */
    public static boolean isFileExits(String fileName)
    {
        // Returns false both when storage is not mounted and when the file is absent, so a false
        // result does not tell the two cases apart.
        boolean exists = false;
        if (isSDCardReady())
        {
            File directory = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR);
            File file = new File(directory, fileName);
            if (file.exists())
            {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * 根据文件名称获取文件路径
     * 
     * @param fileName 文件名称
     * @return filePath 文件路径：如果文件存在返回文件路径，如果文件不存在返回空字符串
     */
    public static String getFilePath(String fileName)
    {
        // An empty string, not null, signals either unmounted storage or a missing file.
        String filePath = "";
        if (isSDCardReady())
        {
            File directory = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR);
            File file = new File(directory, fileName);
            if (file.exists())
            {
                filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }

    /**
     * 根据文件名获取File文件对象
     * 
     * @param fileName 文件名称
     * @return file 文件对象:如果sdcard不可用返回null
     */
    public static File getFileByName(String fileName)
    {
        // Unlike getFilePath, this returns the File whether or not it exists; null means only that
        // storage is not mounted.
        File file = null;
        if (isSDCardReady())
        {
            File directory = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR);
            file = new File(directory, fileName);
        }
        return file;
    }

    /**
     * 递归遍历文件夹中的子文件
     * 
     * @param file 文件
     * @return  始终返回true
     */
    public static boolean delFileOrFolder(File file)
    {
        // Returns true in every branch, including null input, missing paths and plain files, so
        // the result tells callers nothing.
        if (file == null || !file.exists())
        {
            return true;
        }

        if (file.isFile())
        {
            return true;
        }
        else if (file.isDirectory())
        {
            // Recurses into each child, one level per level of directory depth; listFiles gives
            // null when the directory cannot be read, and that case is skipped.
            File[] files = file.listFiles();
            if (files != null)
            {
                for (File child : files)
                {
                    delFileOrFolder(child);
                }
            }
        }
        return true;
    }

    /**
     * 根据文件类型设置文件图标 - 点亮
     * @param type 文件类型
     * @return icon
     */
    public static int setFileIconActive(int type)
    {
        // The question icon is the fallback for MORE_FLAG, -1 and any value not listed in the
        // switch.
        int icon = R.drawable.icon_question;
        switch (type)
        {
            case ChooseFileUtil.EXCEL_FLAG:
                icon = R.drawable.icon_excel;
                break;
            case ChooseFileUtil.PDF_FLAG:
                icon = R.drawable.icon_pdf;
                break;
            case ChooseFileUtil.WORD_FLAG:
                icon = R.drawable.icon_word;
                break;
            case ChooseFileUtil.TXT_FLAG:
                icon = R.drawable.txt_green;
                break;
            case ChooseFileUtil.POWERPOINT_FLAG:
                icon = R.drawable.icon_powerpoint;
                break;
            case ChooseFileUtil.IMG_FLAG:
                icon = R.drawable.icon_img_green;
                break;
            case ChooseFileUtil.VIDEO_FLAG:
                icon = R.drawable.icon_video;
                break;
            case ChooseFileUtil.MUSIC_FLAG:
                icon = R.drawable.icon_music_green;
                break;
            case ChooseFileUtil.ZIP_FLAG:
                icon = R.drawable.icon_zip;
                break;
        }
        return icon;
    }
}
