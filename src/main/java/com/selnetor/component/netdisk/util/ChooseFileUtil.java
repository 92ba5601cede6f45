/*
 * Sorts file names into numeric type codes by their lowercase extension, maps those codes to icon
 * drawables, and opens or previews files. getFileTypeCode tests the extension groups in a fixed
 * order, and getFileIconRes turns the resulting code into an icon. openFile sends an existing
 * local file to the video player, the audio player or MimeUtils, chosen by the path's suffix.
 * showImagePreview and playAudioStream build a Picture or Audio that points at a server URL and
 * carries the entry as JSON. They then launch the player with NetDiskHandleActionActivity and a
 * code chosen from requestCode.
 */
package com.selnetor.component.netdisk.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.selnetor.library.mediaplayer.audio.Audio;
import cn.selnetor.library.mediaplayer.audio.AudioActivity;
import cn.selnetor.library.mediaplayer.picture.Picture;
import cn.selnetor.library.mediaplayer.picture.PictureActivity;
import cn.selnetor.library.mediaplayer.video.Video;
import cn.selnetor.library.mediaplayer.video.VideoActivity;

import com.google.gson.Gson;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.action.NetDiskHandleActionActivity;
import com.selnetor.goengine.utils.MimeUtils;
import com.selnetor.goengine.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ChooseFileUtil {

    /**
     * @param params 文件类型code
     */
    public static int getFileIconRes(int params) {
        // Codes 0 to 9 line up with what getFileTypeCode returns. Any other value, including the
        // -1 given for an unrecognised extension, falls to default and gets the question-mark
        // icon.
        int covertParam;
        switch (params) {
            case 0://文本
                covertParam = R.drawable.netdisk_txt;
                break;
            case 1://视频
                covertParam = R.drawable.netdisk_icon_video;
                break;
            case 2://音频
                covertParam = R.drawable.netdisk_music;
                break;
            case 3://word
                covertParam = R.drawable.netdisk_icon_word;
                break;
            case 4://Excel
                covertParam = R.drawable.netdisk_icon_excel;
                break;
            case 5://PPT
                covertParam = R.drawable.netdisk_icon_powerpoint;
                break;
            case 6://PDF
                covertParam = R.drawable.netdisk_icon_pdf;
                break;
            case 7://image
                covertParam = R.drawable.netdisk_icon_img;
                break;
            case 8://压缩文件
                covertParam = R.drawable.netdisk_icon_zip;
                break;
            case 9://其他
                covertParam = R.drawable.netdisk_icon_other;
                break;
            default:
                covertParam = R.drawable.netdisk_icon_question;
                break;
        }
        return covertParam;
    }

    /**
     * 获取文件code
     *
     * @param isCheckIfOther 是否校验其他文件
     * @return 为其他文件且不校验时返回-1
     */
    public static int getFileTypeCode(String name, boolean isCheckIfOther) {
        // Example: "readme" yields 9, which becomes -1 when isCheckIfOther is false, while "a.pdf"
        // yields 6 in both cases.
        int code = getFileTypeCode(name);
        if (code == 9 && !isCheckIfOther) {
            return -1;
        }
        return code;
    }

    /**
     * A null name yields 9. Otherwise a name containing a dot starts at -1 and one without a dot
     * stays at 9, and the first matching extension group overwrites that start value. So "readme"
     * gives 9, "a.xyz" gives -1 and "A.PDF" gives 6.
     */
    public static int getFileTypeCode(String name) {
        int param = 9;
        if (name == null) {
            return param;
        }
        param = name.contains(".") ? -1 : param;
        // The groups are tested in this order and the first match decides the code.
        if (isExcel(name)) {
            param = 4;
        } else if (isPdf(name)) {
            param = 6;
        } else if (isWord(name)) {
            param = 3;
        } else if (isText(name)) {
            param = 0;
        } else if (isPowerPoint(name)) {
            param = 5;
        } else if (isImage(name)) {
            param = 7;
        } else if (isVideo(name)) {
            param = 1;
        } else if (isAudio(name)) {
            param = 2;
        } else if (isArchive(name)) {
            param = 8;
        }
        return param;
    }

    /**
     * Each extension check lowercases the whole name and tests only its suffix, so "Report.PDF"
     * matches while a bare "pdf" does not. The public checks expect a non-null name.
     */
    private static boolean isPdf(String url) {
        url = url.toLowerCase();
        return url.endsWith(".pdf");
    }

    private static boolean isExcel(String url) {
        url = url.toLowerCase();
        return url.endsWith(".xls") || url.endsWith(".xlsx");
    }

    private static boolean isWord(String url) {
        url = url.toLowerCase();
        return url.endsWith(".doc") || url.endsWith(".docx");
    }

    private static boolean isText(String url) {
        url = url.toLowerCase();
        return url.endsWith(".txt");
    }

    private static boolean isPowerPoint(String url) {
        url = url.toLowerCase();
        return url.endsWith(".ppt") || url.endsWith(".pptx");
    }

    /**
     * Only jpg, jpeg, png and bmp count as images, so a ".gif" name matches no group.
     */
    public static boolean isImage(String url) {
        url = url.toLowerCase();
        return url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith
                (".png") || url.endsWith(".bmp");
    }

    public static boolean isAudio(String url) {
        url = url.toLowerCase();
        return url.endsWith(".mp3") || url.endsWith(".cda") || url.endsWith
                (".wav") || url.endsWith(".wma") || url.endsWith
                (".ogg") || url.endsWith(".amr") || url.endsWith(".acc") || url.endsWith(".aac");
    }

    private static boolean isArchive(String url) {
        url = url.toLowerCase();
        return url.endsWith(".zip") || url.endsWith(".rar") || url.endsWith
                (".7z") || url.endsWith(".gz") || url.endsWith
                (".bz") || url.endsWith(".cab") || url.endsWith
                (".jar") || url.endsWith(".tar") || url.endsWith(".gzip") ||
                url.endsWith(".uue") || url.endsWith(".iso");
    }

    /**
     * UpLoadManager uses this same check to send videos down its separate upload path and apply
     * the 1GB limit.
     */
    public static boolean isVideo(String url) {
        url = url.toLowerCase();
        return url.endsWith(".avi") || url.endsWith(".wmv") || url.endsWith
                (".mp4") || url.endsWith(".mkv") || url.endsWith
                (".mov") || url.endsWith(".flv") || url.endsWith
                (".f4v") || url.endsWith(".m4v") || url.endsWith
                (".3gp") || url.endsWith(".rmvb");
    }

    /**
     * Returns false only when nothing exists at filePath. Otherwise it picks the player from
     * filePath's suffix, not from fileName's, and returns true once it has dispatched.
     */
    public static boolean openFile(Context context, String filePath, String fileName) {
        File file = new File(filePath);
        if (file.exists()) {
            if (isVideo(filePath)) {
                playVideoFile(context, filePath, fileName);
            } else if (isAudio(filePath)) {
                playAudioFile(context, filePath, fileName);
            } else {
                MimeUtils.openFile(file.getAbsolutePath(), context);
            }
            return true;
        }
        return false;
    }

    private static void playAudioFile(Context context, String filePath, String fileName) {
        // The single file is wrapped in a one-item list. The 900 passed along is the same value
        // the preview methods use when requestCode matches no case.
        ArrayList<Audio> audios = new ArrayList<Audio>();
        Audio audio = new Audio();
        audio.setName(fileName);
        audio.setUrl(filePath);
        audios.add(audio);
        AudioActivity.playAudio(context, audios, null, 900, 0);
    }

    public static void playVideoFile(Context context, String filePath, String fileName) {
        Video video = new Video();
        video.setUrl(filePath);
        video.setName(fileName);
        VideoActivity.playVideo(context, video);
    }

    public static void showImagePreview(Fragment context, NetDiskFolderEntity.ListBean file, int requestCode) {
        int code;
        // requestCode 0, 1, 2, 3 and 4 map to 901, 903, 904, 905 and 902 in that order, and
        // anything else maps to 900. For example, requestCode 4 gives 902.
        switch (requestCode) {
            case 0:
                code = 901;
                break;
            case 1:
                code = 903;
                break;
            case 2:
                code = 904;
                break;
            case 3:
                code = 905;
                break;
            case 4:
                code = 902;
                break;
            default:
                code = 900;
        }
        Gson gson = new Gson();
        Picture picture = new Picture();
        picture.setHeight(file.getResolutionHeight());
        picture.setName(file.getDocumentsName());
        picture.setRemark(file.getNote());
        picture.setSize(file.getFileSize());
        picture.setTimestamp(file.getShootTime());
        // The image URL is filled from the netdisk_image_path format string with the base URL and
        // the entry's file id.
        picture.setUrl(Utils.getContext().getString(R.string.netdisk_image_path, AppLifecyclesImpl
                .baseUrl, file.getFileId()));
        picture.setWidth(file.getResolutionWidth());
        picture.setCollected(file.getIsCollect() == 1);
        // The fileId field is given a JSON form of the whole entry built through
        // NetDiskHandleActionActivity.File, not a bare id.
        picture.setFileId(gson.toJson(new NetDiskHandleActionActivity.File(file)));
        PictureActivity.showPictures(context, picture, NetDiskHandleActionActivity.class, code, 0);
    }

    public static void playAudioStream(Fragment context, NetDiskFolderEntity.ListBean file, int requestCode) {
        int code;
        // This mapping is the same as in showImagePreview, so the two must change together.
        switch (requestCode) {
            case 0:
                code = 901;
                break;
            case 1:
                code = 903;
                break;
            case 2:
                code = 904;
                break;
            case 3:
                code = 905;
                break;
            case 4:
                code = 902;
                break;
            default:
                code = 900;
        }
        Audio audio = new Audio();
        Gson gson = new Gson();
        // The stream URL comes from netdisk_file_stream_path with the base URL, the file id and a
        // fixed "mp3". It is resolved through the fragment's getString rather than
        // Utils.getContext.
        audio.setUrl(context.getString(R.string.netdisk_file_stream_path, AppLifecyclesImpl
                .baseUrl, file.getFileId(), "mp3"));
        audio.setCollected(file.getIsCollect() == 1);
        // As in showImagePreview, the JSON of the entry is carried in a field named for something
        // else, here filePath.
        audio.setFilePath(gson.toJson(new NetDiskHandleActionActivity.File(file)));
        AudioActivity.playAudio(context, audio, NetDiskHandleActionActivity.class, code, 0);
    }

}
