/*
 * Declares the disk service's HTTP calls for Retrofit. Each method POSTs to a path under
 * file_service/v3 and returns an RxJava Observable. The Observable runs the request when
 * subscribed and emits the response converted to the declared entity. Only the main listing call
 * sends a whole params object as the body. All other calls are form-encoded and send their
 * arguments under the names given by @Field. The two listing calls share one path and differ only
 * in how their parameters are sent.
 */
package com.selnetor.component.netdisk.net;

import com.selnetor.component.netdisk.entity.CreatUserEntity;
import com.selnetor.component.netdisk.entity.CreateFileEntity;
import com.selnetor.component.netdisk.entity.EmptyEntity;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.entity.UploadFileTokenEntity;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 网盘接口。documentsIds 为逗号分隔的文件id；folderId 为 0 时是网盘根目录
 */
public interface ApiStore {

    /**
     * 文件列表：listType 为 my（我的网盘）、theCompany（公司网盘）、shareToMe（共享网盘）或 myCollect（收藏）
     */
    @POST("file_service/v3/netdisk/list")
    Observable<NetDiskFolderEntity> getNetDiskList(@Body NetDiskListPostParams params);

    /**
     * 分类文件列表（整个网盘中某一类的文件，分页）
     *
     * @param category 文件类型，见 NetDiskListPostParams.CATEGORY_TYPE_*
     * @param docType  文档格式，见 NetDiskListPostParams.DOCTYPE_*
     * @param sortType 排序方式，见 NetDiskListPostParams.SORTBY_*
     */
    @POST("file_service/v3/netdisk/list")
    @FormUrlEncoded
    Observable<NetDiskFolderEntity> getNetDiskFolder(@Field("list_type") String listType,
                                                     @Field("category") int category,
                                                     @Field("doc_type") String docType,
                                                     @Field("sort_type") String sortType,
                                                     @Field("page") int page,
                                                     @Field("limit") int limit,
                                                     @Field("is_all") int isAll);

    /**
     * 文件是否还存在（不存在时返回错误）
     */
    @POST("file_service/v3/netdisk/check_exist")
    @FormUrlEncoded
    Observable<EmptyEntity> checkDocumentsExist(@Field("documents_id") String documentsId);

    /**
     * 新建文件夹
     *
     * @param type 0 我的网盘，1 公司网盘
     */
    @POST("file_service/v3/netdisk/create_folder_do")
    @FormUrlEncoded
    Observable<CreateFileEntity> createFolder(@Field("folder_name") String folderName,
                                              @Field("folder_id") long folderId,
                                              @Field("type") int type);

    /**
     * 重命名，文件可同时修改备注
     */
    @POST("file_service/v3/netdisk/rename_do")
    @FormUrlEncoded
    Observable<EmptyEntity> updateDocumentName(@Field("documents_id") long documentsId,
                                               @Field("documents_name") String documentsName,
                                               @Field("note") String note);

    /**
     * Deletes all listed documents in one request, for example "12,15,20" for three. The reply is
     * only an EmptyEntity, so callers react to success or error rather than to returned data.
     */
    @POST("file_service/v3/netdisk/delete_do")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteDocuments(@Field("documents_ids") String documentsIds);

    /**
     * Moves the listed documents into folderId. The folder comes first in the Java signature, but
     * the server matches the form fields by name, not by order.
     */
    @POST("file_service/v3/netdisk/move_do")
    @FormUrlEncoded
    Observable<EmptyEntity> moveDocuments(@Field("folder_id") long folderId,
                                          @Field("documents_ids") String documentsIds);

    /**
     * Takes the same fields as moveDocuments but posts to the copy path. A batch copy needs no
     * loop, because all the ids share one folder_id.
     */
    @POST("file_service/v3/netdisk/copy_do")
    @FormUrlEncoded
    Observable<EmptyEntity> copyDocuments(@Field("folder_id") long folderId,
                                          @Field("documents_ids") String documentsIds);

    /**
     * Collects every listed document. It pairs with cancelCollect, which takes the same field, so
     * a toggle only has to choose the method from the item's current state.
     */
    @POST("file_service/v3/netdisk/collect_do")
    @FormUrlEncoded
    Observable<EmptyEntity> addCollect(@Field("documents_ids") String documentsIds);

    /**
     * Undoes collect for the listed ids. A single id is sent as it is, with no comma.
     */
    @POST("file_service/v3/netdisk/cancel_collect_do")
    @FormUrlEncoded
    Observable<EmptyEntity> cancelCollect(@Field("documents_ids") String documentsIds);

    /**
     * 分享给成员
     */
    @POST("file_service/v3/netdisk/share_do")
    @FormUrlEncoded
    Observable<EmptyEntity> shareDocuments(@Field("department_ids") String departmentIds,
                                           @Field("member_ids") String memberIds,
                                           @Field("documents_ids") String documentsIds);

    /**
     * 将共享给我的文件保存到我的网盘的文件夹中
     */
    @POST("file_service/v3/netdisk/save_share_do")
    @FormUrlEncoded
    Observable<EmptyEntity> shareDocumentsToMyDocuments(@Field("folder_id") long folderId,
                                                        @Field("documents_ids") String documentsIds);

    /**
     * 上传凭证，随 file_service/v3/file/upload_do 一起提交
     */
    @POST("file_service/v3/file/upload_token")
    @FormUrlEncoded
    Observable<UploadFileTokenEntity> getUploadToken(@Field("name") String name,
                                                     @Field("size") double size);

    /**
     * 视频上传（网易云）的上传信息
     *
     * @param type 0 我的网盘，1 公司网盘
     */
    @POST("file_service/v3/video/create_user")
    @FormUrlEncoded
    Observable<CreatUserEntity> createUser(@Field("folder_id") long folderId,
                                           @Field("type") int type);
}
