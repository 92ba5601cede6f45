/*
 * Describes one netdisk entry, either a file or a folder, as Gson reads it from JSON. Through
 * MultiItemEntity it also serves as a row in a BaseRecyclerViewAdapterHelper multi-type list.
 * Every field names its JSON key in @SerializedName, so a Java field can be renamed freely, but a
 * key change needs the annotation edited. getItemType reports is_folder, and the adapter uses that
 * to pick a folder or file layout. Apart from that method the class only stores what it is given,
 * with no validation, defaults or conversion.
 */
package com.selnetor.component.netdisk.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import com.selnetor.component.netdisk.entity.NetDiskFolderEntity.ListBean.AllFoldersBean;

import java.util.List;

public class DiskList implements MultiItemEntity {

    /**
     * These are the two item types getItemType is meant to report. is_folder is passed through
     * unchecked, so each value needs a layout registered in the adapter.
     */
    public static final int FOLDER = 1;
    public static final int FILE = 0;

    /**
     * Gson leaves int fields at 0, and String, List and Object fields at null, whenever their key
     * is absent, so a 0 here cannot be told apart from a missing id.
     */
    @SerializedName(value = "documents_id")
    private int documentsId;
    @SerializedName(value = "company_id")
    private int companyId;
    @SerializedName(value = "department_id")
    private int departmentId;
    @SerializedName(value = "department_pid")
    private int departmentPid;
    @SerializedName(value = "member_id")
    private int memberId;
    @SerializedName(value = "folder_id")
    private int folderId;
    @SerializedName(value = "folder_name")
    private String folderName;
    @SerializedName(value = "from_folder_name")
    private String fromFolderName;
    @SerializedName(value = "documents_name")
    private String documentsName;
    @SerializedName(value = "is_system")
    private int isSystem;
    /**
     * file_id and documents_id are separate ints; this class keeps both and links neither.
     */
    @SerializedName(value = "file_id")
    private int fileId;
    @SerializedName(value = "file_path")
    private String filePath;
    /**
     * file_pdf and file_swf are ints, not paths or URLs.
     */
    @SerializedName(value = "file_pdf")
    private int filePdf;
    @SerializedName(value = "file_swf")
    private int fileSwf;
    /**
     * An int holds values up to 2147483647; a larger number under file_size makes Gson throw a
     * JsonSyntaxException, and the whole entry fails to parse.
     */
    @SerializedName(value = "file_size")
    private int fileSize;
    @SerializedName(value = "file_ext")
    private String fileExt;
    @SerializedName(value = "judgment_file_type")
    private String judgmentFileType;
    /**
     * The is_* and share_* flags are ints, not booleans, so a JSON true or false under these keys
     * fails deserialization; compare them against numbers.
     */
    @SerializedName(value = "is_auth")
    private int isAuth;
    @SerializedName(value = "is_share")
    private int isShare;
    @SerializedName(value = "share_type")
    private int shareType;
    @SerializedName(value = "share_lost_time")
    private int shareLostTime;
    @SerializedName(value = "share_is_password")
    private int shareIsPassword;
    @SerializedName(value = "share_password")
    private String sharePassword;
    /**
     * This is the only field with behaviour attached: getItemType returns it, so its value picks
     * the row layout.
     */
    @SerializedName(value = "is_folder")
    private int isFolder;
    @SerializedName(value = "is_department_folder")
    private int isDepartmentFolder;
    @SerializedName(value = "is_sns_share")
    private int isSnsShare;
    @SerializedName(value = "is_collect")
    private int isCollect;//收藏
    /**
     * Year, month and day arrive as three separate ints and are never combined or checked here, so
     * a month of 13 is stored as is.
     */
    @SerializedName(value = "shoot_year")
    private int shootYear;
    @SerializedName(value = "shoot_month")
    private int shootMonth;
    @SerializedName(value = "shoot_day")
    private int shootDay;
    @SerializedName(value = "type")
    private int type;
    /**
     * Time values are plain ints; this class applies no unit or time zone to them.
     */
    @SerializedName(value = "create_time")
    private int createTime;
    @SerializedName(value = "last_update_time")
    private int lastUpdateTime;
    @SerializedName(value = "last_update_member_id")
    private int lastUpdateMemberId;
    @SerializedName(value = "status")
    private int status;
    /**
     * time_length and the resolution pair are plain ints; a width or height of 0 is also what a
     * missing key yields.
     */
    @SerializedName(value = "time_length")
    private int timeLength;
    @SerializedName(value = "resolution_width")
    private int resolutionWidth;
    @SerializedName(value = "resolution_height")
    private int resolutionHeight;
    @SerializedName(value = "shoot_time")
    private int shootTime;
    @SerializedName(value = "note")
    private String note;
    @SerializedName(value = "location")
    private int location;
    /**
     * Declared as Object, so Gson builds it with its generic adapter: a JSON object becomes a map,
     * an array a list, a number a Double and a string a String.
     */
    @SerializedName(value = "thumb")
    private Object thumb;
    @SerializedName(value = "play_url")
    private String playUrl;
    @SerializedName(value = "download_url")
    private String downloadUrl;
    @SerializedName(value = "view_count")
    private int viewCount;
    @SerializedName(value = "download_count")
    private int downloadCount;
    /**
     * Has the same element type as DiskInfo.allFolders; null when the key is missing.
     */
    @SerializedName(value = "all_folders")
    private List<AllFoldersBean> allFolders;
    @SerializedName(value = "full_source")
    private String fullSource;
    /**
     * Kept as a String, while memberId and fromMemberId are ints. Gson's String adapter also
     * accepts a JSON number here and stores its text, so compare these values as strings or parse
     * them first.
     */
    @SerializedName(value = "my_member_id")
    private String myMemberId;
    @SerializedName(value = "from_member_id")
    private int fromMemberId;
    @SerializedName(value = "sc_id")
    private int scId;
    @SerializedName(value = "vid")
    private int vid;
    /**
     * parse_status is an int code; this class attaches no meaning to any of its values.
     */
    @SerializedName(value = "parse_status")
    private int parseStatus;
    @SerializedName(value = "img_create_time")
    private int imgCreateTime;
    @SerializedName(value = "netease_create_time")
    private int neteaseCreateTime;


    /**
     * Returns is_folder unchanged, so an entry with is_folder 1 reports FOLDER, and one with 0 or
     * with the key missing reports FILE. Any other number, say 2, goes straight to the adapter and
     * matches neither constant.
     */
    @Override
    public int getItemType() {
        //条目类型取 is_folder：FOLDER 为文件夹，FILE 为文件
        return getIsFolder();
    }

    public int getDocumentsId() {
        return documentsId;
    }

    /**
     * Setters store the value with no range or null check, and getters return the fields directly.
     */
    public void setDocumentsId(int documentsId) {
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

    /**
     * folder_name and documents_name are separate keys; nothing in this class fills one from the
     * other.
     */
    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getJudgmentFileType() {
        return judgmentFileType;
    }

    /**
     * Stored as received; this class never derives it from fileExt.
     */
    public void setJudgmentFileType(String judgmentFileType) {
        this.judgmentFileType = judgmentFileType;
    }

    public int getFromMemberId() {
        return fromMemberId;
    }

    public void setFromMemberId(int fromMemberId) {
        this.fromMemberId = fromMemberId;
    }

    public String getFromFolderName() {
        return fromFolderName;
    }

    public void setFromFolderName(String fromFolderName) {
        this.fromFolderName = fromFolderName;
    }

    public String getMyMemberId() {
        return myMemberId;
    }

    public void setMyMemberId(String myMemberId) {
        this.myMemberId = myMemberId;
    }

    public int getScId() {
        return scId;
    }

    public void setScId(int scId) {
        this.scId = scId;
    }

    public String getFullSource() {
        return fullSource;
    }

    public void setFullSource(String fullSource) {
        this.fullSource = fullSource;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getDepartmentPid() {
        return departmentPid;
    }

    public void setDepartmentPid(int departmentPid) {
        this.departmentPid = departmentPid;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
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

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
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

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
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

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareLostTime() {
        return shareLostTime;
    }

    public void setShareLostTime(int shareLostTime) {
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

    /**
     * Changing this also changes what getItemType reports for this entry.
     */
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getLastUpdateMemberId() {
        return lastUpdateMemberId;
    }

    public void setLastUpdateMemberId(int lastUpdateMemberId) {
        this.lastUpdateMemberId = lastUpdateMemberId;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Counters accept any int, negative included; nothing here increments them.
     */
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

    /**
     * Status is stored unchecked, and no constant here names its values.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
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

    public int getShootTime() {
        return shootTime;
    }

    public void setShootTime(int shootTime) {
        this.shootTime = shootTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * Returns whatever Gson built for thumb, so callers must check its runtime type before
     * casting.
     */
    public Object getThumb() {
        return thumb;
    }

    /**
     * Accepts any object; nothing ties it to the shapes Gson would produce.
     */
    public void setThumb(Object thumb) {
        this.thumb = thumb;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Null when download_url was absent from the JSON.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getParseStatus() {
        return parseStatus;
    }

    public void setParseStatus(int parseStatus) {
        this.parseStatus = parseStatus;
    }

    public int getImgCreateTime() {
        return imgCreateTime;
    }

    public void setImgCreateTime(int imgCreateTime) {
        this.imgCreateTime = imgCreateTime;
    }

    public int getNeteaseCreateTime() {
        return neteaseCreateTime;
    }

    public void setNeteaseCreateTime(int neteaseCreateTime) {
        this.neteaseCreateTime = neteaseCreateTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entry.
     */
    public List<AllFoldersBean> getAllFolders() {
        return allFolders;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setAllFolders(List<AllFoldersBean> allFolders) {
        this.allFolders = allFolders;
    }


}
