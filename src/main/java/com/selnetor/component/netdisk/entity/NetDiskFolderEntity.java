/*
 * Gson-mapped model for a listing of a folder's contents. The outer object carries the folder's
 * id, name, item count and two lists, ListBean describes each file or folder entry, and the two
 * small nested types each hold a documents id and name pair. @SerializedName binds each annotated
 * field to its snake_case JSON key, and unannotated fields bind under their Java field names.
 * Field initializers supply the value a field keeps when its key is absent, because Gson builds
 * objects through the no-argument constructors present here. Every class implements Serializable,
 * so a parsed tree can also go through Java serialization, provided the list objects assigned to
 * the list fields are serializable themselves.
 */
package com.selnetor.component.netdisk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Instances are normally filled by Gson from a response body, after which each field holds either
 * the parsed value or its initializer default.
 */
public class NetDiskFolderEntity implements Serializable {

    /**
     * Both count and folderId start at 48 rather than 0, and that value stays whenever the JSON
     * leaves the key out, so a reader cannot tell a missing key from a real 48.
     */
    @SerializedName(value = "count")
    private long count = 48;
    @SerializedName(value = "folder_id")
    private long folderId = 48;
    /**
     * The two name strings start empty rather than null, so a parse that lacked these keys still
     * gives callers a non-null string.
     */
    @SerializedName(value = "folder_name")
    private String folderName = "";
    @SerializedName(value = "default_dir_name")
    private String defaultDirName = "";
    /**
     * Neither list has an annotation, so Gson reads them from keys named list and allFolders; with
     * the key absent the field stays null, and callers must check before iterating.
     */
    private List<ListBean> list;
    /**
     * This outer allFolders is keyed allFolders and uses AllFoldersBeanX, while ListBean's field
     * of the same name is keyed all_folders and uses AllFoldersBean.
     */
    private List<AllFoldersBeanX> allFolders ;


    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getDefaultDirName() {
        return defaultDirName;
    }

    public void setDefaultDirName(String defaultDirName) {
        this.defaultDirName = defaultDirName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object too;
     * setList likewise keeps the caller's reference rather than copying.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<AllFoldersBeanX> getAllFolders() {
        return allFolders;
    }

    public void setAllFolders(List<AllFoldersBeanX> allFolders) {
        this.allFolders = allFolders;
    }

    /**
     * Both ids and names here are strings with no initializer, so a missing key leaves null,
     * unlike AllFoldersBean whose fields start as empty strings.
     */
    public static class AllFoldersBeanX implements Serializable {

        @SerializedName(value = "documents_id")
        private String documentsId;
        @SerializedName(value = "documents_name")
        private String documentsName;

        public String getDocumentsId() {
            return documentsId;
        }

        public void setDocumentsId(String documentsId) {
            this.documentsId = documentsId;
        }

        public String getDocumentsName() {
            return documentsName;
        }

        public void setDocumentsName(String documentsName) {
            this.documentsName = documentsName;
        }
    }

    /**
     * One entry of the listing. Nearly every numeric field starts at -1 and every string field at
     * an empty string, so after parsing, a -1 or empty value can come from a key the JSON did not
     * carry. The exceptions are checked (false), shareLostTime (0), isFolder (0), and
     * sharePassword and allFolders (null).
     */
    public static class ListBean implements Serializable {
        private boolean checked;

        /**
         * documentsId is a long here, while AllFoldersBean and AllFoldersBeanX read documents_id
         * as a String.
         */
        @SerializedName(value = "documents_id")
        private long documentsId = -1;
        @SerializedName(value = "is_collect")
        private int isCollect = -1;
        /**
         * shoot_year, shoot_month and shoot_day are parsed as ints here, whereas
         * NetDiskListPostParams sends year, month and day as strings.
         */
        @SerializedName(value = "shoot_year")
        private int shootYear = -1;
        @SerializedName(value = "shoot_month")
        private int shootMonth = -1;
        @SerializedName(value = "shoot_day")
        private int shootDay = -1;
        @SerializedName(value = "folder_name")
        private String folderName = "";
        @SerializedName(value = "judgment_file_type")
        private String judgmentFileType = "";
        @SerializedName(value = "from_member_id")
        private long fromMemberId = -1;
        @SerializedName(value = "from_folder_name")
        private String fromFolderName = "";
        @SerializedName(value = "my_member_id")
        private long myMemberId = -1;
        /**
         * sc_id also appears as a long request field in NetDiskListPostParams.
         */
        @SerializedName(value = "sc_id")
        private long scId = -1;
        @SerializedName(value = "full_source")
        private String fullSource = "";
        @SerializedName(value = "company_id")
        private long companyId = -1;
        @SerializedName(value = "department_id")
        private long departmentId = -1;
        @SerializedName(value = "department_pid")
        private long departmentPid = -1;
        @SerializedName(value = "member_id")
        private long memberId = -1;
        /**
         * This per-entry folder_id starts at -1, not 48 as the outer class's folderId does.
         */
        @SerializedName(value = "folder_id")
        private long folderId = -1;
        @SerializedName(value = "documents_name")
        private String documentsName = "";
        @SerializedName(value = "is_system")
        private int isSystem = -1;

        @SerializedName(value = "file_id")
        private long fileId = -1;
        @SerializedName(value = "file_path")
        private String filePath = "";
        @SerializedName(value = "file_pdf")
        private int filePdf = -1;
        @SerializedName(value = "file_swf")
        private int fileSwf = -1;
        /**
         * file_size is a long, so sizes beyond the int range parse without overflow; -1 remains
         * when the key is absent.
         */
        @SerializedName(value = "file_size")
        private long fileSize = -1;
        @SerializedName(value = "file_ext")
        private String fileExt = "";
        @SerializedName(value = "is_auth")
        private int isAuth = -1;
        @SerializedName(value = "is_share")
        private int isShare = -1;
        @SerializedName(value = "share_type")
        private String shareType = "";
        /**
         * shareLostTime has no initializer, so a missing share_lost_time reads as 0, not -1 like
         * the fields around it.
         */
        @SerializedName(value = "share_lost_time")
        private long shareLostTime;
        @SerializedName(value = "share_is_password")
        private int shareIsPassword = -1;
        /**
         * sharePassword alone among the strings has no default, so getSharePassword returns null
         * when share_password is absent.
         */
        @SerializedName(value = "share_password")
        private String sharePassword;
        /**
         * isFolder starts at 0 instead of -1, so an entry without is_folder reads as 0 rather than
         * as the -1 the other flags keep when missing.
         */
        @SerializedName(value = "is_folder")
        private int isFolder = 0;
        @SerializedName(value = "is_department_folder")
        private int isDepartmentFolder = -1;
        @SerializedName(value = "is_sns_share")
        private int isSnsShare = -1;
        @SerializedName(value = "type")
        private String type = "";
        /**
         * create_time is read as a string, while last_update_time, shoot_time and img_create_time
         * are longs, so the two kinds need converting before they can be compared.
         */
        @SerializedName(value = "create_time")
        private String createTime = "";
        @SerializedName(value = "last_update_member_id")
        private long lastUpdateMemberId = -1;
        @SerializedName(value = "last_update_time")
        private long lastUpdateTime = -1;
        @SerializedName(value = "view_count")
        private int viewCount = -1;
        @SerializedName(value = "download_count")
        private int downloadCount = -1;
        @SerializedName(value = "status")
        private int status = -1;
        @SerializedName(value = "time_length")
        private long timeLength = -1;
        @SerializedName(value = "resolution_width")
        private int resolutionWidth = -1;
        @SerializedName(value = "resolution_height")
        private int resolutionHeight = -1;
        @SerializedName(value = "shoot_time")
        private long shootTime = -1;
        @SerializedName(value = "note")
        private String note = "";
        @SerializedName(value = "location")
        private String location = "";
        @SerializedName(value = "thumb")
        private String thumb = "";
        @SerializedName(value = "play_url")
        private String playUrl = "";
        @SerializedName(value = "download_url")
        private String downloadUrl = "";
        @SerializedName(value = "vid")
        private long vid = -1;
        @SerializedName(value = "parse_status")
        private int parseStatus = -1;
        @SerializedName(value = "img_create_time")
        private long imgCreateTime = -1;
        @SerializedName(value = "netease_create_time")
        private String neteaseCreateTime = "";
        /**
         * Null when the all_folders key is missing; getAllFolders hands back this same list
         * object, not a copy.
         */
        @SerializedName(value = "all_folders")
        private List<AllFoldersBean> allFolders;

        /**
         * imageFileId has no annotation, so Gson binds it to a key named imageFileId; it starts
         * empty.
         */
        private String imageFileId = "";

        public String getImageFileId() {
            return imageFileId;
        }

        public void setImageFileId(String imageFileId) {
            this.imageFileId = imageFileId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public long getDocumentsId() {
            return documentsId;
        }

        public void setDocumentsId(long documentsId) {
            this.documentsId = documentsId;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getShootYear() {
            return shootYear;
        }

        public void setShootYear(int shootYear) {
            this.shootYear = shootYear;
        }

        public int getShootMonth() {
            return shootMonth;
        }

        public void setShootMonth(int shootMonth) {
            this.shootMonth = shootMonth;
        }

        public int getShootDay() {
            return shootDay;
        }

        public void setShootDay(int shootDay) {
            this.shootDay = shootDay;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public String getJudgmentFileType() {
            return judgmentFileType;
        }

        public void setJudgmentFileType(String judgmentFileType) {
            this.judgmentFileType = judgmentFileType;
        }

        public long getFromMemberId() {
            return fromMemberId;
        }

        public void setFromMemberId(long fromMemberId) {
            this.fromMemberId = fromMemberId;
        }

        public String getFromFolderName() {
            return fromFolderName;
        }

        public void setFromFolderName(String fromFolderName) {
            this.fromFolderName = fromFolderName;
        }

        public long getMyMemberId() {
            return myMemberId;
        }

        public void setMyMemberId(long myMemberId) {
            this.myMemberId = myMemberId;
        }

        public long getScId() {
            return scId;
        }

        public void setScId(long scId) {
            this.scId = scId;
        }

        public String getFullSource() {
            return fullSource;
        }

        public void setFullSource(String fullSource) {
            this.fullSource = fullSource;
        }

        public long getCompanyId() {
            return companyId;
        }

        public void setCompanyId(long companyId) {
            this.companyId = companyId;
        }

        public long getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(long departmentId) {
            this.departmentId = departmentId;
        }

        public long getDepartmentPid() {
            return departmentPid;
        }

        public void setDepartmentPid(long departmentPid) {
            this.departmentPid = departmentPid;
        }

        public long getMemberId() {
            return memberId;
        }

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        public long getFolderId() {
            return folderId;
        }

        public void setFolderId(long folderId) {
            this.folderId = folderId;
        }

        public String getDocumentsName() {
            return documentsName;
        }

        public void setDocumentsName(String documentsName) {
            this.documentsName = documentsName;
        }

        public int getIsSystem() {
            return isSystem;
        }

        public void setIsSystem(int isSystem) {
            this.isSystem = isSystem;
        }

        /**
         * Gson uses this no-argument constructor, which is why the field initializers above take
         * effect for keys the JSON omits.
         */
        public ListBean() {
        }

        /**
         * Builds an entry from four values and also copies thumb into downloadUrl; every other
         * field keeps its default. For example new ListBean(7, "a.jpg", 3, "u") gives getThumb()
         * and getDownloadUrl() both "u", getFileId() 7 and getFolderId() -1.
         */
        public ListBean(long fileId, String documentsName, long vid, String thumb) {
            this.fileId = fileId;
            this.documentsName = documentsName;
            this.vid = vid;
            this.thumb = thumb;
            // downloadUrl takes the same string as thumb at this moment only, so later setThumb
            // calls leave it unchanged and setDownloadUrl must be called separately.
            downloadUrl = thumb;
        }

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getFilePdf() {
            return filePdf;
        }

        public void setFilePdf(int filePdf) {
            this.filePdf = filePdf;
        }

        public int getFileSwf() {
            return fileSwf;
        }

        public void setFileSwf(int fileSwf) {
            this.fileSwf = fileSwf;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileExt() {
            return fileExt;
        }

        public void setFileExt(String fileExt) {
            this.fileExt = fileExt;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        public int getIsShare() {
            return isShare;
        }

        public void setIsShare(int isShare) {
            this.isShare = isShare;
        }

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public long getShareLostTime() {
            return shareLostTime;
        }

        public void setShareLostTime(long shareLostTime) {
            this.shareLostTime = shareLostTime;
        }

        public int getShareIsPassword() {
            return shareIsPassword;
        }

        public void setShareIsPassword(int shareIsPassword) {
            this.shareIsPassword = shareIsPassword;
        }

        public String getSharePassword() {
            return sharePassword;
        }

        public void setSharePassword(String sharePassword) {
            this.sharePassword = sharePassword;
        }

        public int getIsFolder() {
            return isFolder;
        }

        public void setIsFolder(int isFolder) {
            this.isFolder = isFolder;
        }

        public int getIsDepartmentFolder() {
            return isDepartmentFolder;
        }

        public void setIsDepartmentFolder(int isDepartmentFolder) {
            this.isDepartmentFolder = isDepartmentFolder;
        }

        public int getIsSnsShare() {
            return isSnsShare;
        }

        public void setIsSnsShare(int isSnsShare) {
            this.isSnsShare = isSnsShare;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getLastUpdateMemberId() {
            return lastUpdateMemberId;
        }

        public void setLastUpdateMemberId(long lastUpdateMemberId) {
            this.lastUpdateMemberId = lastUpdateMemberId;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(long timeLength) {
            this.timeLength = timeLength;
        }

        public int getResolutionWidth() {
            return resolutionWidth;
        }

        public void setResolutionWidth(int resolutionWidth) {
            this.resolutionWidth = resolutionWidth;
        }

        public int getResolutionHeight() {
            return resolutionHeight;
        }

        public void setResolutionHeight(int resolutionHeight) {
            this.resolutionHeight = resolutionHeight;
        }

        public long getShootTime() {
            return shootTime;
        }

        public void setShootTime(long shootTime) {
            this.shootTime = shootTime;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public long getVid() {
            return vid;
        }

        public void setVid(long vid) {
            this.vid = vid;
        }

        public int getParseStatus() {
            return parseStatus;
        }

        public void setParseStatus(int parseStatus) {
            this.parseStatus = parseStatus;
        }

        public long getImgCreateTime() {
            return imgCreateTime;
        }

        public void setImgCreateTime(long imgCreateTime) {
            this.imgCreateTime = imgCreateTime;
        }

        public String getNeteaseCreateTime() {
            return neteaseCreateTime;
        }

        public void setNeteaseCreateTime(String neteaseCreateTime) {
            this.neteaseCreateTime = neteaseCreateTime;
        }

        public List<AllFoldersBean> getAllFolders() {
            return allFolders;
        }

        public void setAllFolders(List<AllFoldersBean> allFolders) {
            this.allFolders = allFolders;
        }

        /**
         * Element type of ListBean.allFolders; both fields are strings and keep their empty
         * default when their keys are missing.
         */
        public static class AllFoldersBean implements Serializable {

            @SerializedName(value = "documents_id")
            private String documentsId = "";
            @SerializedName(value = "documents_name")
            private String documentsName = "";

            public String getDocumentsId() {
                return documentsId;
            }

            public void setDocumentsId(String documentsId) {
                this.documentsId = documentsId;
            }

            public String getDocumentsName() {
                return documentsName;
            }

            public void setDocumentsName(String documentsName) {
                this.documentsName = documentsName;
            }
        }


    }
}
