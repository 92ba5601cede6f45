/*
 * Declares the app's backend HTTP API as a Retrofit interface. Retrofit generates the
 * implementation, and each method maps to one request whose result comes back through an RxJava
 * Observable. Requests are built in three ways: form-encoded @Field values, JSON @Body objects, or
 * multipart parts. Several paths are shared by more than one method that differ only in fields or
 * declared response type, so picking a method picks how the reply is parsed; examples are
 * contacts, customerEdit, readListApp, dataAdd, flow_trigger_list and visitorDistributeDataList.
 * Paths with a leading slash resolve against the host root of the base URL, while paths without
 * one are appended to the base URL's own path, so the two forms diverge whenever the base URL
 * carries a path. The member-list and area calls return a raw ResponseBody under a gzcompress
 * header, which leaves decoding to the caller.
 */
package com.selnetor.scrm.net;

import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.entity.AccountList;
import com.selnetor.scrm.entity.AnnounceDetailEntity;
import com.selnetor.scrm.entity.AnnounceEntity;
import com.selnetor.scrm.entity.AnnounceNotReadEntity;
import com.selnetor.scrm.entity.AnnounceReadEntity;
import com.selnetor.scrm.entity.BusinessSelect;
import com.selnetor.scrm.entity.ChatMessageHistory;
import com.selnetor.scrm.entity.ChatMessageInfo;
import com.selnetor.scrm.entity.ChatStatusEntity;
import com.selnetor.scrm.entity.CheckStatus;
import com.selnetor.scrm.entity.ClientDetail;
import com.selnetor.scrm.entity.ClientUploadData;
import com.selnetor.scrm.entity.CompanyEntity;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.ContactsEntity;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.CustomersResult;
import com.selnetor.scrm.entity.CycleList;
import com.selnetor.scrm.entity.DeleteMarketingMailResult;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.EncryptCompanyId;
import com.selnetor.scrm.entity.FbConfig;
import com.selnetor.scrm.entity.FileData;
import com.selnetor.scrm.entity.FileEntity;
import com.selnetor.scrm.entity.FlowChartDetails;
import com.selnetor.scrm.entity.FlowList;
import com.selnetor.scrm.entity.FlowSearchOption;
import com.selnetor.scrm.entity.GlobalSearchContacts;
import com.selnetor.scrm.entity.GlobalSearchRequest;
import com.selnetor.scrm.entity.InstallStatus;
import com.selnetor.scrm.entity.IsService;
import com.selnetor.scrm.entity.LabelEntity;
import com.selnetor.scrm.entity.LandPageEntity;
import com.selnetor.scrm.entity.LeaveNoteEntity;
import com.selnetor.scrm.entity.LeaveNoteList;
import com.selnetor.scrm.entity.ListSelectNum;
import com.selnetor.scrm.entity.LoginSuccessEntity;
import com.selnetor.scrm.entity.MailTemplate;
import com.selnetor.scrm.entity.MailTemplateDetail;
import com.selnetor.scrm.entity.MarketingMail;
import com.selnetor.scrm.entity.MarketingMailCreator;
import com.selnetor.scrm.entity.MarketingMailDetail;
import com.selnetor.scrm.entity.MarketingMailSender;
import com.selnetor.scrm.entity.MessageCounts;
import com.selnetor.scrm.entity.MyKeyWordEntity;
import com.selnetor.scrm.entity.NoteEntity;
import com.selnetor.scrm.entity.OftenUsedWords;
import com.selnetor.scrm.entity.PageData;
import com.selnetor.scrm.entity.PreciseSelect;
import com.selnetor.scrm.entity.ReleaseListEntity;
import com.selnetor.scrm.entity.ReleaseNotesEntity;
import com.selnetor.scrm.entity.SalesMan;
import com.selnetor.scrm.entity.ScriptCode;
import com.selnetor.scrm.entity.ServerDetailEntity;
import com.selnetor.scrm.entity.ServerDispatchEntity;
import com.selnetor.scrm.entity.ServerTimeEntity;
import com.selnetor.scrm.entity.ServerWindow;
import com.selnetor.scrm.entity.ServerWindowEntity;
import com.selnetor.scrm.entity.ServiceList;
import com.selnetor.scrm.entity.SharePerson;
import com.selnetor.scrm.entity.SuperManager;
import com.selnetor.scrm.entity.TravelAddress;
import com.selnetor.scrm.entity.Trigger;
import com.selnetor.scrm.entity.VisitRecordItem;
import com.selnetor.scrm.entity.VisitWindow;
import com.selnetor.scrm.entity.VisitWindowEntity;
import com.selnetor.scrm.entity.VisitorAreaServerEntity;
import com.selnetor.scrm.entity.VisitorDispatchType;
import com.selnetor.scrm.entity.VisitorInOrderServerEntity;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.entity.WorkbenchConfig;
import com.selnetor.scrm.entity.contactaction.Child;
import com.selnetor.scrm.entity.contactaction.ContactActionData;
import com.selnetor.scrm.entity.im.SaveChatMessage;
import com.selnetor.scrm.entity.socialmedia.CommentData;
import com.selnetor.scrm.entity.socialmedia.LikeUserData;
import com.selnetor.scrm.entity.socialmedia.SocialAccountData;
import com.selnetor.scrm.entity.socialmedia.SocialContentData;
import com.selnetor.scrm.entity.socialmedia.SocialDynamic;
import com.selnetor.scrm.entity.socialmedia.SocialFilterData;
import com.selnetor.scrm.entity.socialmedia.TopicDetail;
import com.selnetor.scrm.entity.socialmedia.TopicDynamicData;
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentlyImage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * DESCRIPTION:接口定义
 */
public interface ApiStore {
    /**
     * 登录
     *
     * @param account    账号
     * @param password   密码
     * @param company_id 公司ID
     * @param memory     记住密码状态
     * @param device_id  设备ID
     * @return 登录成功之后的返回信息
     */
    @POST("auth_center/v3/login")
    @FormUrlEncoded
    Observable<LoginSuccessEntity> login(
            @Field("account") String account,
            @Field("password") String password,
            @Field("company_id") String company_id,
            @Field("memory") String memory,
            @Field("device_id") String device_id
    );

    /**
     * 忘记密码
     *
     * @param account 当前账号
     * @return 接口返回结果
     */
    @POST("auth_center/v3/forget_password")
    @FormUrlEncoded
    Observable<EmptyEntity> forgetPassword(
            @Field("account") String account
    );


    /**
     * 重置密码，返回企业列表
     *
     * @param account 当前账号
     * @param code    验证码
     * @return 企业列表
     */
    @POST("auth_center/v3/reset_password")
    @FormUrlEncoded
    Observable<List<CompanyEntity>> resetPassword(
            @Field("account") String account,
            @Field("code") String code,
            @Field("password") String password,
            @Field("password_confirmation") String password_confirmation,
            @Field("company_id") String company_id
    );

    /**
     * 第三方成员修改密码
     *
     * @return 接口返回结果
     */
    @POST("/ucenter/v3/third_member_change_password")
    @FormUrlEncoded
    Observable<EmptyEntity> changeThirdMemberPassword(
            @Field("company_id") String company_id,
            @Field("account") String account,
            @Field("password") String password,
            @Field("new_password") String new_password,
            @Field("password_confirmation") String password_confirmation
    );

    /**
     * 上传附件
     *
     * @param type   servers_id
     * @param banner 上传的文件
     * @return 上传的结果
     */
    @Multipart
    @POST("/file_service/v3/upload_attachment")
    Observable<FileData> uploadAttachment(@Part MultipartBody.Part banner, @Query("servers_id") int type);

    @POST("file_service/v3/upload_img_do")
    Observable<List<FileEntity>> uploadImageRequest(@Body RequestBody banner);

    @Multipart
    @POST("file_service/v3/upload_img_do")
    Observable<FileEntity> uploadImageParts(@PartMap Map<String, RequestBody> body);

    /**
     * A GET to the relative path "info", with type and url sent as URL-encoded query parameters;
     * Retrofit leaves out any query parameter whose value is null. The body is declared as a plain
     * String, so any further parsing is up to the subscriber, and the converter setup must be able
     * to produce a String.
     */
    @GET("info")
    Observable<String> fetchInfo(@Query("type") String type, @Query("url") String url);

    /**
     * A GET to the relative path "app", with three query parameters that are all Strings, so the
     * caller formats page itself; for example, passing "2" yields page=2 in the query string. Null
     * arguments are dropped from the URL rather than sent empty, and the response comes back as a
     * raw String.
     */
    @GET("app")
    Observable<String> fetchApp(@Query("type") String type, @Query("key") String key, @Query("page") String page);

    @POST("api_proxy")
    @FormUrlEncoded
    Observable<String> apiProxy(@Field("apis") String apis);

    /***
     * 发送验证码
     * @param type 发送方式 sms短信 email邮箱
     * @param send 发送目标 手机号或者邮箱
     * @return
     */
    @POST("/user_center/v3/send_code")
    @FormUrlEncoded()
    Observable<EmptyEntity> sendVerificationCode(
            @Field("type") String type,
            @Field("send") String send);

    /***
     * 检查验证码
     * @param account
     * @param code
     * @return
     */
    @POST("auth_center/v3/check_code")
    @FormUrlEncoded
    Observable<EmptyEntity> checkVerificationCode(
            @Field("account") String account,
            @Field("code") String code);

    /**
     * 扫描二维码
     */
    @POST("auth_center/v3/qrcode_scan")
    @FormUrlEncoded
    Observable<EmptyEntity> scanQrCode(@Field("code") String code);

    /**
     * 二维码授权登录
     */
    @POST("auth_center/v3/qrcode_auth_do")
    @FormUrlEncoded
    Observable<EmptyEntity> authorizeQrCode(@Field("code") String code);

    /**
     * 取消二维码登录
     */
    @POST("auth_center/v3/qrcode_cancel")
    @FormUrlEncoded
    Observable<EmptyEntity> cancelQrCode(@Field("code") String code);

    /***
     * 获取成员信息
     *
     * @return
     */
    @POST("user_center/v3/member_info")
    @FormUrlEncoded
    Observable<User> getMemberInfoByType(@Field("system_type") String system_type);

    /**
     * 获取指定成员信息
     */
    @POST("user_center/v3/member_info")
    @FormUrlEncoded
    Observable<Contact> getMemberInfo(@Field("member_id") String member_id);

    /***
     * 更新头像
     * @param avatar 头像文件id
     * @return
     */
    @POST("user_center/v3/updateAvatar")
    @FormUrlEncoded
    Observable<FileEntity> updateAvatar(@Field("avatar_id") String avatar);

    /***
     * 获取同事信息
     * @param last_update_time 同事最后更新的时间
     * @return
     */
    @POST("user_center/v3/member_list")
    @Headers({"gzcompress:1"})
    @FormUrlEncoded
    Observable<ResponseBody> getMemberList(
            @Field("last_update_time") String last_update_time);


    /**
     * 获取地址数据
     *
     * @param last_update_time
     * @return
     */
    @POST("/company_center/v3/area")
    @Headers({"gzcompress:1"})
    @FormUrlEncoded
    Observable<ResponseBody> getAreaData(
            @Field("last_update_time") long last_update_time);

    /**
     * 获取地区状态数据
     *
     * @return
     */
    @POST("/company_center/v3/area_state")
    @Headers({"gzcompress:1"})
    Observable<ResponseBody> getAreaState();

    /**
     * 获取超级管理员
     */
    @POST("/company_center/v3/get_manager")
    Observable<SuperManager> getSuperManager();

    /***
     * 完善个人信息
     * @param fields 要修改的字段
     * @return
     */
    @POST("user_center/v3/set_member_info")
    @FormUrlEncoded
    Observable<EmptyEntity> updateMemberInfo(@FieldMap Map<String, Object> fields);

    /***
     * 更新用户设置
     * @param fields 要修改的字段
     * @return
     */
    @POST("user_center/v3/setting")
    @FormUrlEncoded
    Observable<EmptyEntity> updateUserSetting(@FieldMap Map<String, Object> fields);

    /***
     * 检查是否为当前用户密码
     * @param password
     * @return
     */
    @POST("user_center/v3/check_password")
    @FormUrlEncoded
    Observable<EmptyEntity> checkPassword(@Field("password") String password);

    /***
     * 更改账号
     * @param type
     * @param send
     * @param code
     * @return
     */
    @POST("/user_center/v3/change_account")
    @FormUrlEncoded
    Observable<EmptyEntity> changeAccount(@Field("type") String type, @Field("send") String send, @Field("code") String code);


//------------------------------------------------------------------------工作台-------------------------------------------------------------

    /***
     * 获取联系人
     * @param page
     * @param page_size
     * @param keywords
     * @return
     */
    @POST("/scrm/contacts")
    @FormUrlEncoded
    Observable<PageData<ContactsList>> getContactsPage(@Field("page") int page,
                                                       @Field("page_size") int page_size,
                                                       @Field("keywords") String keywords);

    /**
     * 获取联系人数量
     * @return 数量
     */
    @POST("scrm/appGetContactsNum")
    Observable<ListSelectNum> getContactsCount();


    /**
     * 获取客户列表数量
     * @return 数量列表
     */
    @POST("scrm/customerListCount")
    Observable<ArrayList<ListSelectNum.ListSum>> getCustomerListCount();

    /***
     * 获取消息提醒
     * @return
     */
    @POST("scrm/appIndexStatistics")
    Observable<MessageCounts> getMessageCounts();

    /**
     * 客户搜索
     *
     * @param globalSearchRequest 搜索条件
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/data_center/v3/customerSearch")
    Observable<BusinessSelect> searchBusinessCustomers(@Body GlobalSearchRequest globalSearchRequest);

    /**
     * 精确搜索 (type "staff": a contact by email, "company": a company by domain). No endpoint is
     * declared for it; the path is the replacement server's.
     */
    @POST("/data_center/v3/preciseSearch")
    @FormUrlEncoded
    Observable<PreciseSelect> preciseSearch(@Field("type") String type, @Field("info") String info);

    /**
     * 联系人搜索
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("data_center/v3/contactSearch")
    Observable<GlobalSearchContacts> searchGlobalContacts(@Body GlobalSearchRequest globalSearchRequest);

    /**
     * 搜索客户下的联系人
     */
    @POST("/data_center/v3/contactDetailSearch")
    @FormUrlEncoded
    Observable<GlobalSearchContacts> searchCustomerContacts(@Field("customer_id") String customer_id,
                                                            @Field("page") int page,
                                                            @Field("page_size") int page_size);

    /**
     * 添加我的关键词
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/data_center/v3/addMyKeywords")
    Observable<EmptyEntity> addMyKeywords(@Body GlobalSearchRequest globalSearchRequest);

    /**
     * 获取我的关键词列表
     */
    @POST("/data_center/v3/myKeywordsList")
    @FormUrlEncoded
    Observable<MyKeyWordEntity> getMyKeywords(@Field("keywords") String keywords,
                                              @Field("page") String page,
                                              @Field("page_size") String page_size,
                                              @Field("order_type") String order_type,
                                              @Field("order_method") String order_method);

    /**
     * 删除我的关键词
     */
    @POST("/data_center/v3/delMyKeywords")
    @FormUrlEncoded
    Observable<String> deleteMyKeywords(@Field("id") String id, @Field("type") String type);

    /**
     * 获取访问记录
     */
    @POST("/data_center/v3/visitRecord")
    @FormUrlEncoded
    Observable<PageData<VisitRecordItem>> getVisitRecords(@Field("client_id") String client_id,
                                                          @Field("page") int page,
                                                          @Field("page_size") int page_size);
//-------------------------------------------------------------------------消息列表---------------------------------------------------------------------

    /***
     * 获取消息列表，通知消息，工作消息
     * @return
     */
    @POST("/message_center/v3/app_list")
    Observable<List<MsgEntity>> getAppMessageList();

    /**
     * 删除消息
     */
    @POST("/message_center/v3/delete_do")
    @FormUrlEncoded
    Observable<List<EmptyEntity>> deleteMessage(@Field("message_id") String message_id,
                                                @Field("app_id") String app_id);

    /**
     * 设置消息已读
     */
    @POST("/message_center/v3/set_read_do")
    @FormUrlEncoded
    Observable<List<EmptyEntity>> setMessageRead(@Field("message_id") String message_id,
                                                 @Field("app_id") String app_id);

    /***
     * 获取留言消息列表，
     * @return
     */
    @POST("/scrm_marketing/leaveMessageList")
    @FormUrlEncoded
    Observable<LeaveNoteEntity> getLeaveMessageList(@Field("start_time") String start_time,
                                                    @Field("end_time") String end_time,
                                                    @Field("is_deal") String is_deal,
                                                    @Field("follow_member_id") String follow_member_id,
                                                    @Field("create_time") String create_time,
                                                    @Field("page") String page,
                                                    @Field("page_size") String page_size);

    /***
     * 获取公告列表
     * @return
     */
    @POST("/announcement/v3/announce_list")
    @FormUrlEncoded
    Observable<List<AnnounceEntity>> getAnnounceList(@Field("push_status") int push_status,
                                                     @Field("page") int page,
                                                     @Field("pageSize") int pageSize);

    /***
     * 获取标签列表
     * @param send  0 联系人 1客户
     * @return
     */
    @POST("/scrm/tags")
    @FormUrlEncoded
    Observable<List<LabelEntity>> getTags(@Field("type") int send);

    /***
     * 获取联系人详情
     * @param send 联系人id
     * @return
     */
    @POST("/scrm/contactDetail")
    @FormUrlEncoded
    Observable<ClientDetail> getContactDetail(@Field("contacts_id") String send);

    /***
     * 获取客户详情
     * @param send 客户id
     * @return
     */
    @POST("/scrm/customerDetail")
    @FormUrlEncoded
    Observable<ClientDetail> getCustomerDetail(@Field("customer_id") String send);

    /**
     * 根据客户名称获取客户
     */
    @POST("/scrm/getByCustomer")
    @FormUrlEncoded
    Observable<ClientDetail> getCustomerByName(@Field("customer_name") String customer_name);


    /**
     * 新建客户
     *
     * @param clientUploadData
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/scrm/customerAdd")
    Observable<CustomerEntity> createCustomer(@Body ClientUploadData clientUploadData);

    /**
     * 检查客户是否存在
     *
     * @param zw_id 环信的id
     * @return
     */
    @POST("/scrm/checkIfContact")
    @FormUrlEncoded
    Observable<ContactsEntity> checkIfContact(@Field("zw_id") String zw_id);

    /**
     * 上传联系人头像
     *
     * @param contact_id 联系人id
     * @param img_id     图片id
     * @return
     */
    @POST("/scrm/uploadContactLogo")
    @FormUrlEncoded
    Observable<EmptyEntity> uploadContactLogo(@Field("contact_id") String contact_id,
                                              @Field("img_id") String img_id);

    /***
     * 获取跟进动态列表
     * @return
     */
    @POST("/scrm/getActionList")
    @FormUrlEncoded
    Observable<ContactActionData> getContactActions(@Field("system_grade_level") String system_grade_level,
                                                    @Field("system_grade_level_sort") String system_grade_level_sort,
                                                    @Field("salesman") String salesman,
                                                    @Field("dynamic_type") String dynamic_type,
                                                    @Field("page") int page,
                                                    @Field("limit") int limit,
                                                    @Field("time_sort") String time_sort);

    /***
     * 更改体感跟进的标题
     * @param title
     * @param id
     * @return
     */
    @POST("/scrm/updateActionsTitle")
    @FormUrlEncoded
    Observable<EmptyEntity> updateActionTitleById(@Field("title") String title, @Field("id") String id);

    /**
     * 更改跟进的标题
     */
    @POST("/scrm/updateActionsTitle")
    @FormUrlEncoded
    Observable<EmptyEntity> updateActionTitle(@Field("id") String id, @Field("title") String title);

    /**
     * 删除跟进记录
     */
    @POST("/scrm/is_del")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteAction(@Field("action_id") String action_id);

    /***
     * 更新客户标签
     * @param customer_id
     * @param tag_ids
     * @return
     */
    @POST("/scrm/customerEdit")
    @FormUrlEncoded
    Observable<EmptyEntity> updateCustomerTags(@Field("customer_id") String customer_id, @Field("tag_ids") String tag_ids);

    /***
     * 设置联系人标签
     * @param contacts_id
     * @param tags
     * @return
     */
    @POST("/scrm/setTags")
    @FormUrlEncoded
    Observable<String> setContactTags(@Field("contacts_id") String contacts_id, @Field("tags") String tags);

    /**
     * 获取联系人的共享人
     */
    @POST("/scrm/getSharesContacts")
    @FormUrlEncoded
    Observable<List<SharePerson>> getSharePersons(@Field("contacts_id") Long contacts_id, @Field("type") int type);

    /**
     * 共享客户
     */
    @POST("/scrm/customerShare")
    @FormUrlEncoded
    Observable<EmptyEntity> shareCustomers(@Field("customer_ids") String customer_ids, @Field("data") String data);

    /**
     * 共享联系人
     */
    @POST("/scrm/contactShare")
    @FormUrlEncoded
    Observable<EmptyEntity> shareContact(@Field("contacts_id") String contacts_id, @Field("data") String data);

    /**
     * 修改关联客户
     */
    @POST("/scrm/refCustomerMod")
    @FormUrlEncoded
    Observable<EmptyEntity> updateRefCustomers(@Field("customer_id") String customer_id,
                                               @Field("ref_customer_ids") String ref_customer_ids,
                                               @Field("type") String type);

    /**
     * 解除联系人与客户的关联
     */
    @POST("/scrm/clearCustomers")
    @FormUrlEncoded
    Observable<EmptyEntity> clearCustomers(@Field("customers_id") String customers_id,
                                           @Field("contacts_id") String contacts_id);

    /**
     * 设置联系人所属客户
     */
    @POST("/scrm/setCustomers")
    @FormUrlEncoded
    Observable<EmptyEntity> setCustomers(@Field("customers_id") String customers_id,
                                         @Field("contacts_id") String contacts_id);

    /**
     * 分配客户
     */
    @POST("/scrm/customerDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> distributeCustomer(@Field("customer_id") String customer_id,
                                               @Field("member_id") String member_id);

    /**
     * 分配联系人
     */
    @POST("/scrm/contactDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> distributeContact(@Field("contacts_id") String contacts_id,
                                              @Field("member_id") String member_id);

    /***
     * 获取公告详情
     * @param send 公告id
     * @return
     */
    @POST("/announcement/v3/details")
    @FormUrlEncoded
    Observable<AnnounceDetailEntity> getAnnounceDetail(@Field("announce_id") String send);

    /**
     * 置顶跟进记录
     * @param id  跟进记录id
     * @return
     */
    @POST("/scrm/is_top")
    @FormUrlEncoded
    Observable<EmptyEntity> setActionTop(@Field("action_id") String id,@Field("type") int type);

    /***
     * 获取已读列表
     * @param id 公告id
     * @param type
     * @param page
     * @param pageSize
     * @return
     */
    @POST("/announcement/v3/readListApp")
    @FormUrlEncoded
    Observable<AnnounceReadEntity> getAnnounceReadList(@Field("announce_id") String id,
                                                       @Field("type") String type, @Field("page") String page,
                                                       @Field("pageSize") String pageSize);

    /***
     * 获取未读列表
     * @param id 公告id
     * @param type
     * @param page
     * @param pageSize
     * @return
     */
    @POST("/announcement/v3/readListApp")
    @FormUrlEncoded
    Observable<AnnounceNotReadEntity> getAnnounceNotReadList(@Field("announce_id") String id,
                                                             @Field("type") String type, @Field("page") String page,
                                                             @Field("pageSize") String pageSize);

    /***
     * 获取联系人 联系记录
     * @param type 0是联系人 1是客户
     * @param id 联系人的id
     * @param star_time 开始时间
     * @param end_time 结束时间
     * @param page 第几页
     * @param limit  每页的条数
     * @return
     */
    @POST("/scrm/actionsList")
    @FormUrlEncoded
    Observable<ContactActionData> getContactActionsList(@Field("type") String type,
                                                        @Field("contacts_id") String id,
                                                        @Field("start_time") String star_time,
                                                        @Field("end_time") String end_time,
                                                        @Field("page") int page,
                                                        @Field("limit") int limit);

    /***
     * 获取客户 联系记录
     * @param type 0是联系人 1是客户
     * @param id 客户的id
     * @param star_time 开始时间
     * @param end_time 结束时间
     * @param page 第几页
     * @param limit  每页的条数
     * @return
     */
    @POST("/scrm/customerActionsList")
    @FormUrlEncoded
    Observable<ContactActionData> getCustomerActionsList(
            @Field("type") String type,
            @Field("customer_id") String id,
            @Field("action_type") String action_type,
            @Field("start_time") String star_time,
            @Field("end_time") String end_time,
            @Field("page") int page,
            @Field("limit") int limit);

    /***
     * 通讯录 添加备注
     * @param id 联系人/客户 id
     * @param type 0是联系人 1 是客户
     * @param content 备注内容
     * @param is_top   1置顶 2是普通
     * @return
     */
    @POST("/scrm/addNote")
    @FormUrlEncoded
    Observable<EmptyEntity> addNote(
            @Field("member_id") Long id,
            @Field("type") int type,
            @Field("content") String content,
            @Field("is_top") int is_top);

    /**
     * 通讯录 编辑备注
     */
    @POST("/scrm/editNote")
    @FormUrlEncoded
    Observable<EmptyEntity> editNote(@Field("content") String content,
                                     @Field("id") Long id,
                                     @Field("is_top") int is_top);

    /***
     * 通讯录 添加电话跟进
     * @param contacts_id 联系人/客户 id
     * @param subject 主题
     * @param time 时间
     * @param mobile 联系人/客户(1) 电话
     * @param mobile_type 1 联系人电话 2 是客户电话
     * @param status 1 是成功 2是 失败
     * @return
     */
    @POST("/scrm/addMobileActions")
    @FormUrlEncoded
    Observable<EmptyEntity> addMobileAction(
            @Field("contacts_id") Long contacts_id,
            @Field("subject") String subject,
            @Field("time") String time,
            @Field("mobile") String mobile,
            @Field("mobile_type") String mobile_type,
            @Field("status") String status);


    /***
     * 通讯录 获取备注
     * @param id 联系人/客户 id
     * @param type 0是联系人 1 是客户
     * @return
     */
    @POST("/scrm/noteList")
    @FormUrlEncoded
    Observable<NoteEntity> getNoteList(@Field("type") int type, @Field("member_id") Long id, @Field("keyword") String keyword);


    /**
     * 删除备注
     */
    @POST("/scrm/delNote")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteNote(@Field("id") Long type);


//--------------------------------------------------------------微社交/跟进宝--------------------------------------------------------------
    /**
     * 获取绑定的社交账号
     */
    @POST("/scrm_marketing/getbindAccountList")
    @FormUrlEncoded
    Observable<SocialAccountData> getSocialAccounts(@Field("member_ids") String member_ids);
    /***
     * 获取微社交的内容
     * @param keywords 关键字
     * @param type  media_type ，1：微信公众号，2：今日头条，3：百度百家，4：搜狐，5：新浪，6：企鹅号，7：简书，8：知乎
     * @param start_time  开始日期
     * @param end_time 结束日期
     * @param account 账号 -，全部账号 -1
     * @param publisher 发布人，-1标示全部，0代表系统抓取
     * @param page
     * @param limit 偏移
     * @param sort_field
     * @param sort  排序字段：-1表示时间降序，-2表示时间升序
     * @return
     */
    @POST("/scrm_marketing/mediaList")
    @FormUrlEncoded
    Observable<SocialContentData> getSocialContentList(@Field("keywords") String keywords,
                                                       @Field("type") String type,
                                                       @Field("start_time") String start_time,
                                                       @Field("end_time") String end_time,
                                                       @Field("account") String account,
                                                       @Field("publisher") String publisher,
                                                       @Field("page") int page,
                                                       @Field("limit") int limit,
                                                       @Field("sort_field") String sort_field,
                                                       @Field("sort") String sort
    );

    /***
     * 保存内容
     * @param id 内容id
     * @param type 类型1:选题 2:素材,3:行业',
     * @param time 时间
     * @param content 内容
     * @param img_url 图片地址
     * @return
     */
    @POST("/scrm_marketing/addMedia")
    @FormUrlEncoded
    Observable<EmptyEntity> addMediaWithId(@Field("id") String id,
                                           @Field("type") String type,
                                           @Field("time") String time,
                                           @Field("content") String content,
                                           @Field("img_url") String img_url,
                                           @Field("media_type") String media_type,
                                           @Field("account") String account
    );

    /***
     * 添加内容
     * @param type 类型1:选题 2:素材,3:行业',
     * @param time 时间
     * @param content 内容
     * @param img_url 图片地址
     * @return
     */
    @POST("/scrm_marketing/addMedia")
    @FormUrlEncoded
    Observable<EmptyEntity> addMedia(@Field("type") String type,
                                     @Field("time") String time,
                                     @Field("content") String content,
                                     @Field("img_url") String img_url,
                                     @Field("media_type") String media_type,
                                     @Field("account") String account
    );

    /***
     * 删除
     * @param id 内容id
     * @return
     */
    @POST("/scrm_marketing/delMedia")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteMedia(@Field("id") String id);

    /***
     * 文件归档
     * @param id 文章的id
     * @return
     */
    @POST("/scrm_marketing/filedAway")
    @FormUrlEncoded
    Observable<EmptyEntity> fileAway(@Field("id") String id);

    /***
     * 获取评论列表
     * @param id 文章的tid
     * @return
     */
    @POST("/scrm_marketing/getCommentList")
    @FormUrlEncoded
    Observable<CommentData> getCommentList(@Field("tid") String id);

    /***
     * 返回点赞用户
     * @param id 文章的tid
     * @return
     */
    @POST("/scrm_marketing/getThingList")
    @FormUrlEncoded
    Observable<LikeUserData> getLikeUsers(@Field("tid") String id);

    /***
     * 评论
     * @param media_id 文件的id
     * @param content 评论的内容
     * @param uid 用户id
     * @param to_uid 被评论人的id
     * @param tid 文章的tid
     * @param to_name 被评论人的内容
     * @return
     */
    @POST("/scrm_marketing/comment")
    @FormUrlEncoded
    Observable<SocialDynamic> addSocialComment(@Field("media_id") String media_id,
                                               @Field("content") String content,
                                               @Field("uid") String uid,
                                               @Field("to_uid") String to_uid,
                                               @Field("tid") String tid,
                                               @Field("to_name") String to_name);

    /***
     * 添加二级回复
     * @param media_id 文件的id
     * @param content 评论的内容
     * @param uid 用户id
     * @param to_uid 被评论人的id
     * @param tid 文章的tid
     * @param to_name 被评论人的内容
     * @return
     */
    @POST("/scrm_marketing/comment")
    @FormUrlEncoded
    Observable<Child> addSocialCommentReply(@Field("media_id") String media_id,
                                            @Field("content") String content,
                                            @Field("uid") String uid,
                                            @Field("to_uid") String to_uid,
                                            @Field("tid") String tid,
                                            @Field("to_name") String to_name);

    /***
     * 点赞
     * @param type 类型1点赞 2 踩
     * @param media_id 文件的id
     * @param tid 文章的id
     * @param id 点赞状态的id
     * @return
     */
    @POST("/scrm_marketing/thing")
    @FormUrlEncoded
    Observable<EmptyEntity> saveThing(@Field("type") String type,
                                      @Field("media_id") String media_id,
                                      @Field("tid") String tid,
                                      @Field("id") String id);
    /***
     * 获取对应类型的当前时间区间内的选题数量
     * @return
     */
    @POST("/scrm_marketing/getNewList")
    @FormUrlEncoded
    Observable<TopicDynamicData> getNewTopicList(@Field("type") String type,
                                                 @Field("media_type") String media_type,
                                                 @Field("account") String account,
                                                 @Field("publisher") String publisher,
                                                 @Field("page") int page,
                                                 @Field("limit") int limit);

    /**
     * 获取最近使用的图片
     */
    @POST("/scrm_marketing/getRecentlyUsedImage")
    @FormUrlEncoded
    Observable<List<RecentlyImage>> getRecentlyUsedImages(@Field("type") String type);

    /**
     * 添加最近使用的图片
     */
    @POST("/scrm_marketing/addRecentlyUsedImage")
    @FormUrlEncoded
    Observable<EmptyEntity> addRecentlyUsedImage(@Field("type") String type, @Field("file_id") String file_id);


//----------------------------------------------------------------工作圈--------------------------------------------------------------------
    /***
     * 获取内容详情
     * @param id 内容id
     * @return
     */
    @POST("/scrm_marketing/mediaDetails")
    @FormUrlEncoded
    Observable<TopicDetail> getMediaDetails(@Field("id") String id);

    /**
     * 添加智能窗口
     * @return
     */
    @POST("/scrm_marketing/addServiceWindow")
    @FormUrlEncoded
    Observable<ServerWindow> createServiceWindow(@Field("window_name") String window_name,
                                                 @Field("chat_content") String chat_content,
                                                 @Field("chat_content_color") String chat_content_color,
                                                 @Field("chat_ground_color") String chat_ground_color,
                                                 @Field("icon_color") String icon_color,
                                                 @Field("window_ground_color") String window_ground_color,
                                                 @Field("button_color") String button_color,
                                                 @Field("style") String style,
                                                 @Field("is_condition") String is_condition,
                                                 @Field("second") String second,
                                                 @Field("status") String status,
                                                 @Field("url") String url,
                                                 @Field("automatic_content") String automatic_content,
                                                 @Field("host_url") String host_url,
                                                 @Field("pop_up_to") int pop_up_to);

    /**
     * 更新智能窗口
     * @return
     */
    @POST("/scrm_marketing/editServiceWindow")
    @FormUrlEncoded
    Observable<ServerWindow> updateServiceWindow(
                                                 @Field("window_name") String window_name,
                                                 @Field("chat_content") String chat_content,
                                                 @Field("chat_content_color") String chat_content_color,
                                                 @Field("chat_ground_color") String chat_ground_color,
                                                 @Field("icon_color") String icon_color,
                                                 @Field("window_ground_color") String window_ground_color,
                                                 @Field("button_color") String button_color,
                                                 @Field("style") String style,
                                                 @Field("is_condition") String is_condition,
                                                 @Field("second") String second,
                                                 @Field("status") String status,
                                                 @Field("url") String url,
                                                 @Field("automatic_content") String automatic_content,
                                                 @Field("host_url") String host_url,
                                                 @Field("pop_up_to") int pop_up_to,
                                                 @Field("id") String id);

    /**
     * 微社交 对链接打开
     * @param type 类型
     * @return
     */
    @POST("/scrm/replyMedia")
    @FormUrlEncoded
    Observable<EmptyEntity> replyMedia(@Field("type") String type);
//----------------------------------------------------------------邮件营销--------------------------------------------------------
    /***
     * 绑定FaceBook
     * @param fb_token
     * @return
     */
    @POST("scrm_marketing/bindFbAccount")
    @FormUrlEncoded
    Observable<EmptyEntity> bindFbAccount(@Field("fb_token") String fb_token);

    /***
     * 获取FaceBook配置
     * @return
     */
    @POST("scrm_marketing/getFbConfig")
    Observable<FbConfig> getFbConfig();

    /***
     * 解除FaceBook账号绑定
     * @param id
     * @return
     */
    @POST("scrm_marketing/clearBindFbAccount")
    @FormUrlEncoded
    Observable<EmptyEntity> clearFbAccountBinding(@Field("id") Long id);

    /**
     * 设置账号类型状态
     */
    @POST("scrm_marketing/isSetType")
    @FormUrlEncoded
    Observable<EmptyEntity> setTypeStatus(@Field("type") int type,
                                          @Field("status") int status,
                                          @Field("id") long id);

    /**
     * 获取邮件列表
     *
     * @param search       搜索的参数
     * @param order        排序,[param1,param2,...]，param表示第几列，比如1,2,3..；1升序，-1降序 例 [1,-1]表示第二列 降序
     * @param sort         id排序字段，默认id，columns排序的字段，比如last_name
     * @param member_id    member_id对应follow_member_id 营销邮件创建者的id，包含创建者和发送者，
     * @param page         分页
     * @param page_size    每一页的条数
     * @param request_type 列表类型 1代办 2 未发送,3 已发送,4已驳回
     * @return
     */
    @POST("/scrm_marketing/marketing_mail/list")
    @FormUrlEncoded
    Observable<PageData<MarketingMail>> getMarketingMailList(@Field("search") String search,
                                                             @Field("order") String order,
                                                             @Field("sort") String sort,
                                                             @Field("member_id") String member_id,
                                                             @Field("page") int page,
                                                             @Field("page_size") int page_size,
                                                             @Field("status") int request_type);

    /**
     * 获取营销邮件详情
     *
     * @param marketing_mail_id 邮件id
     * @return
     */
    @POST("/scrm_marketing/marketing_mail/detail")
    @FormUrlEncoded
    Observable<MarketingMailDetail> getMarketingMailDetail(@Field("marketing_mail_id") String marketing_mail_id);

    /**
     * 获取邮件模板详情
     *
     * @param template_id 模板id
     * @return
     */
    @POST("/scrm_marketing/mailTemplateDetail")
    @FormUrlEncoded
    Observable<MailTemplateDetail> getMailTemplateDetail(@Field("template_id") String template_id);

    /**
     * 获取邮件发送人
     *
     * @return
     */
    @POST("/scrm_marketing/marketing_mail/send_member")
    Observable<PageData<MarketingMailSender>> getMailSenders();

    @POST("/scrm_marketing/marketing_mail/mail_member")
    Observable<PageData<MarketingMailCreator>> getMailMembers();

    /**
     * Parameterless POST that returns the distribution rules as a VisitorDispatchType. The three
     * methods that follow post identical fields (method, type, page, page_size, keyword) to the
     * same visitorDistributeDataList path and differ only in the declared response type: order
     * data, area data, or an ignored EmptyEntity. Choosing among them therefore decides only how
     * the server's JSON is mapped. In the add and update calls further down, method is an int,
     * while the list and delete calls send it as a String.
     */
    @POST("/scrm_marketing/visitorDistributeRuleList")
    Observable<VisitorDispatchType> getVisitorDistributeRules();

    /**
     * 获取访客分配数据
     */
    @POST("/scrm_marketing/visitorDistributeDataList")
    @FormUrlEncoded
    Observable<VisitorInOrderServerEntity> getVisitorDistributeData(@Field("method") String method,
                                                                    @Field("type") String type,
                                                                    @Field("page") int page,
                                                                    @Field("page_size") int page_size,
                                                                    @Field("keyword") String keyword);

    /**
     * 获取访客按地区分配数据
     */
    @POST("/scrm_marketing/visitorDistributeDataList")
    @FormUrlEncoded
    Observable<VisitorAreaServerEntity> getVisitorAreaData(@Field("method") String method,
                                                           @Field("type") String type,
                                                           @Field("page") int page,
                                                           @Field("page_size") int page_size,
                                                           @Field("keyword") String keyword);

    /**
     * 请求访客分配数据列表，不解析返回内容
     */
    @POST("/scrm_marketing/visitorDistributeDataList")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteVisitorDistributeData(@Field("method") String method,
                                                        @Field("type") String type,
                                                        @Field("page") int page,
                                                        @Field("page_size") int page_size,
                                                        @Field("keyword") String keyword);

    /**
     * 删除访客分配
     */
    @POST("/scrm_marketing/delVisitorDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteVisitorDistribute(@Field("member_id") String member_id,
                                                    @Field("method") String method,
                                                    @Field("type") String type
                                                    );

    /**
     * 更新访客分配数据
     */
    @POST("/scrm_marketing/updateVisitorDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> updateVisitorDistribute(@Field("member_id") String member_id,
                                                    @Field("method") int method,
                                                    @Field("type") String type,
                                                    @Field("data") String data);

    /**
     * 添加访客分配（按部门）
     */
    @POST("/scrm_marketing/addVisitorDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> addVisitorDistributeWithDept(@Field("member_id") String member_id,
                                                         @Field("department_id") String department_id,
                                                         @Field("method") int method,
                                                         @Field("type") String type
                                                    );
    /**
     * 添加访客分配数据
     */
    @POST("/scrm_marketing/addVisitorDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> addVisitorDistribute(@Field("member_id") String member_id,
                                                 @Field("method") int method,
                                                 @Field("type") String type,
                                                 @Field("data") String data);

    /**
     * 获取智能窗口列表
     */
    @POST("/scrm_marketing/serviceWindowList")
    @FormUrlEncoded
    Observable<ServerWindowEntity> getServiceWindowList(@Field("status") String status,
                                                        @Field("popups") String popups,
                                                        @Field("create_time") String create_time,
                                                        @Field("window_name") String window_name,
                                                        @Field("conversion") String conversion,
                                                        @Field("page") int page,
                                                        @Field("page_size") int page_size);
    /**
     * 搜索智能窗口列表
     */
    @POST("/scrm_marketing/serviceWindowList")
    @FormUrlEncoded
    Observable<ServerWindowEntity> getServiceWindowSearch(@Field("keyword") String keyword,
                                                          @Field("page") int page,
                                                          @Field("page_size") int page_size);

    /**
     * 更新智能窗口状态
     *
     * @param id 窗口id
     */
    @POST("/scrm_marketing/serviceWindowStatus")
    @FormUrlEncoded
    Observable<EmptyEntity> updateServiceWindowStatus(@Field("id") String id,
                                                      @Field("status") int status);

    /**
     * 删除智能窗口
     *
     * @param id 窗口id
     */
    @POST("/scrm_marketing/delServiceWindow")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteServiceWindow(@Field("id") String id);

    /**
     * 绑定账号列表
     */
    @POST("scrm_marketing/getbindAccountList")
    @FormUrlEncoded
    Observable<AccountList> getBoundAccountPage(@Field("page") int page,
                                                @Field("limit") int limit);

    /**
     * 自动化流程列表
     */
    @POST("scrm_marketing/marketing_mail/flow_list")
    @FormUrlEncoded
    Observable<FlowList> getFlowList(@Field("search") String search,
                                     @Field("type") int type,
                                     @Field("status") String status,
                                     @Field("member_id") String member_id,
                                     @Field("order") String order,
                                     @Field("sort") String sort,
                                     @Field("page") int page,
                                     @Field("page_size") int page_size
    );

    /*
     * 获取自动化流程详情
     * @param marketing_mail_flow_id 营销邮件流程id
     */
    @POST("scrm_marketing/marketing_mail/flow_detail")
    @FormUrlEncoded
    Observable<FlowChartDetails> getMarketingMailFlowDetail(@Field("marketing_mail_flow_id") long marketing_mail_flow_id);

    /**
     * 获取联系人页面
     *
     * @param type         0全部 1客户公海 2我的客户
     * @param keywords     关键字
     * @param page         分页
     * @param page_size    分页器
     * @param card_manager
     * @return
     */
    @POST("scrm/contacts")
    @FormUrlEncoded
    Observable<PageData<ContactsList>> searchContacts(@Field("page") int page,
                                                      @Field("keywords") String keywords,
                                                      @Field("type") int type,
                                                      @Field("member_id") long member_id,
                                                      @Field("page_size") int page_size,
                                                      @Field("search_all") int card_manager);

    /**
     * 根据邮箱获取联系人
     *
     * @param keywords  关键字
     * @param email     搜索邮箱用
     * @return
     */
    @POST("/scrm/contacts")
    @FormUrlEncoded
    Observable<PageData<ContactsList>> searchContactsByEmail(@Field("keywords") String keywords,
                                                             @Field("email") String email,
                                                             @Field("salesman") long member_id
    );

    /**
     * 获取客户页面
     *
     * @param keywords  关键字
     * @param page      分页
     * @return
     */
    @POST("scrm/appCustomerIndex")
    @FormUrlEncoded
    Observable<CustomersResult> getCustomersIndex(@Field("page") int page,
                                                  @Field("keywords") String keywords,
                                                  @Field("saleman") long salesman,
                                                  @Field("share_type") int share_type,
                                                  @Field("search_all") int card_manager);

    /**
     * 获取跟进人
     * @return
     */
    @POST("/scrm_marketing/returnFollowMember")
    Observable<List<SalesMan>> getFollowMembers();

    /**
     * 获取客服
     * @return
     */
    @POST("/scrm_marketing/imServiceList")
    Observable<ArrayList<ServiceList>> getImServiceList();

    /**
     * 获取工作台配置
     * @return
     */
    @POST("/scrm_marketing/getWorkConfig")
    Observable<WorkbenchConfig> getWorkbenchConfig();

    /**
     * 获取访客转化列表
     * @param id 关键字
     * @return
     */
    @POST("/scrm_marketing/vistorConversionList")
    @FormUrlEncoded
    Observable<VisitWindowEntity> getVisitorConversionList(@Field("keyword") String id,
                                                           @Field("page") int page,
                                                           @Field("page_size") int page_size);

    /**
     * 更新智能窗口状态
     *
     * @param id 窗口id
     */
    @POST("/scrm_marketing/windowStatus")
    @FormUrlEncoded
    Observable<EmptyEntity> updateWindowStatus(@Field("id") String id,
                                               @Field("status") int status);

    /**
     * 获取访客转化列表（筛选）
     */
    @POST("/scrm_marketing/vistorConversionList")
    @FormUrlEncoded
    Observable<VisitWindowEntity> getVisitorConversionSearch(@Field("keywords") String keywords,
                                                             @Field("ptime") String ptime,
                                                             @Field("status") String status,
                                                             @Field("window_name") String window_name,
                                                             @Field("popups") String popups,
                                                             @Field("ctime") String ctime,
                                                             @Field("contact_conversion") String contact_conversion,
                                                             @Field("page") int page,
                                                             @Field("page_size") int page_size);

    /**
     * 获取智能窗口详情
     */
    @POST("/scrm_marketing/vistorWindowDetail")
    @FormUrlEncoded
    Observable<VisitWindow> getVisitorWindowDetail(@Field("id") String id);

    /**
     * 删除访客窗口
     */
    @POST("/scrm_marketing/delVistorWindow")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteVisitorWindow(@Field("id") String id);

    /**
     * 检查窗口链接
     */
    @POST("/scrm_marketing/curlUrl")
    @FormUrlEncoded
    Observable<CheckStatus> checkUrl(@Field("id") String id);

    /**
     * 添加智能窗口
     * @return
     */
    @POST("/scrm_marketing/addVistorWindow")
    @FormUrlEncoded
    Observable<VisitWindow> createVisitorWindow(@Field("window_name") String window_name,
                                                @Field("style") int style,
                                                @Field("logo") String logo,
                                                @Field("title") String title,
                                                @Field("notice_content") String notice_content,
                                                @Field("notice_button_text") String notice_button_text,
                                                @Field("theme_color") String theme_color,
                                                @Field("font_color") String font_color,
                                                @Field("button_color") String button_color,
                                                @Field("form_content") String form_content,
                                                @Field("fields") String fields,
                                                @Field("form_button_text") String form_button_text,
                                                @Field("info") String info,
                                                @Field("type") String type,
                                                @Field("method") String method,
                                                @Field("second") String second,
                                                @Field("url") String url,
                                                @Field("domain") String domain);

    /**
     * 更新智能窗口
     * @return
     */
    @POST("/scrm_marketing/editVistorWindow")
    @FormUrlEncoded
    Observable<VisitWindow> updateVisitorWindow(@Field("window_name") String window_name,
                                                @Field("style") int style,
                                                @Field("logo") String logo,
                                                @Field("title") String title,
                                                @Field("notice_content") String notice_content,
                                                @Field("notice_button_text") String notice_button_text,
                                                @Field("theme_color") String theme_color,
                                                @Field("font_color") String font_color,
                                                @Field("button_color") String button_color,
                                                @Field("form_content") String form_content,
                                                @Field("fields") String fields,
                                                @Field("form_button_text") String form_button_text,
                                                @Field("info") String info,
                                                @Field("type") String type,
                                                @Field("method") String method,
                                                @Field("second") String second,
                                                @Field("url") String url,
                                                @Field("domain") String domain,
                                                @Field("id") String id);

    /**
     * 获取公司脚本
     */
    @POST("/scrm_marketing/returnCompanyCode")
    Observable<ScriptCode> getCompanyScript();

    /**
     * 检查公司脚本安装状态
     */
    @POST("/scrm_marketing/checkCompanyCode")
    @FormUrlEncoded
    Observable<InstallStatus> checkCompanyCode(@Field("url") String url);

    /**
     * 获取微社交筛选条件
     */
    @POST("/scrm_marketing/getScreen")
    Observable<SocialFilterData> getSocialFilters();

    /**
     * 判断用户是否有开通服务
     * @param status 状态
     */
    @POST("/scrm_marketing/serviceDistributeStatus")
    @FormUrlEncoded
    Observable<IsService> getServiceDistributeStatus(@Field("status") String status);

    /**
     * 获取服务委派数据
     * @param page 页数
     */
    @POST("/scrm_marketing/serviceDistributeList")
    @FormUrlEncoded
    Observable<ServerDispatchEntity> getServiceDistributeList(@Field("page") int page,
                                                              @Field("page_size") int page_size);

    /**
     * 删除委派详情
     * @param member_id 成员id
     */
    @POST("/scrm_marketing/delServiceDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteServiceDistribute(@Field("member_id") String member_id);

    /**
     * 更新委派详情
     * @param member_id 成员id
     * @param workday 工作日
     */
    @POST("/scrm_marketing/updateServiceDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> updateServiceDistribute(@Field("member_id") String member_id,
                                                    @Field("work_day") String workday);

    /**
     * 结束服务会话
     * @param identifier 会话标识
     */
    @POST("/scrm_marketing/endServiceDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> endServiceDistribute(@Field("identifier") String identifier,
                                                 @Field("company_id") String company_id);

    /**
     * 获取访客会话状态
     */
    @POST("/scrm_marketing/visitorStatus")
    @FormUrlEncoded
    Observable<ChatStatusEntity> getVisitorStatus(@Field("identifier") String identifier);


    /**
     * 添加委派详情
     */
    @POST("/scrm_marketing/addServiceDistribute")
    @FormUrlEncoded
    Observable<EmptyEntity> addServiceDistribute(@Field("member_id") String member_id,
                                                 @Field("work_day") String workday);

    /**
     * 获取默认服务时间
     */
    @POST("/scrm_marketing/serviceDistributeTimeDefault")
    Observable<ServerTimeEntity> getDefaultServiceTime();

    /**
     * 保存服务时间
     */
    @POST("/scrm_marketing/serviceDistributeTimeSave")
    @FormUrlEncoded
    Observable<EmptyEntity> saveServiceDistributeTime(@Field("workday") String workday);

    /**
     * 获取委派详情
     * @param member_id 成员id
     */
    @POST("/scrm_marketing/serviceDistributeDetail")
    @FormUrlEncoded
    Observable<ServerDetailEntity> getServiceDistributeDetail(@Field("member_id") String member_id);

    /**
     * 创建营销邮件
     * @param title                标题.
     * @param subject              主题.
     * @param keyword              关键字
     * @param content              内容
     * @param send_member_id       发送人id
     * @param status               0 待保存 1 待审核 2待发送 3 已发送
     * @param template_id          模板id
     */
    @POST("/scrm_marketing/marketing_mail/create")
    @FormUrlEncoded
    Observable<EmptyEntity> createMarketingMail(@Field("title") String title,
                                                @Field("keyword") String keyword,
                                                @Field("subject") String subject,
                                                @Field("send_member_id") String send_member_id,
                                                @Field("content") String content,
                                                @Field("status") int status,
                                                @Field("template_id") String template_id);

    /**
     * 编辑营销邮件
     * @param title                标题.
     * @param subject              主题.
     * @param keyword              关键字
     * @param content              内容
     * @param send_member_id       发送人id
     * @param status               0 待保存 1 待审核 2待发送 3 已发送
     * @param template_id          模板id
     * @param marketing_mail_id    邮件id
     */
    @POST("/scrm_marketing/marketing_mail/edit")
    @FormUrlEncoded
    Observable<EmptyEntity> updateMarketingMail(@Field("title") String title,
                                                @Field("keyword") String keyword,
                                                @Field("subject") String subject,
                                                @Field("send_member_id") String send_member_id,
                                                @Field("content") String content,
                                                @Field("status") int status,
                                                @Field("template_id") String template_id,
                                                @Field("marketing_mail_id") String marketing_mail_id);

    /**
     * 删除邮件
     * @param marketing_mail_id           id.
     */
    @POST("/scrm_marketing/marketing_mail/delete")
    @FormUrlEncoded
    Observable<DeleteMarketingMailResult> deleteMarketingMail(@Field("marketing_mail_id") String marketing_mail_id);

    /**
     * 获取自动化流程搜索选项
     */
    @POST("scrm_marketing/marketing_mail/flow_search_option")
    Observable<FlowSearchOption> getFlowSearchOptions();

    /**
     * 获取流程触发条件
     */
    @POST("scrm_marketing/marketing_mail/flow_trigger_list")
    @FormUrlEncoded
    Observable<ArrayList<Trigger>> getFlowTriggers(@Field("first") String first,
                                                   @Field("second") String second);

    /**
     * 获取流程周期
     */
    @POST("scrm_marketing/marketing_mail/flow_trigger_list")
    @FormUrlEncoded
    Observable<ArrayList<CycleList>> getFlowCycles(@Field("first") String first,
                                                   @Field("second") String second);

    /**
     * 删除自动化流程
     */
    @POST("scrm_marketing/marketing_mail/flow_delete")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteMarketingMailFlow(@Field("marketing_mail_flow_id") int marketing_mail_flow_id);

    /**
     * 更新自动化流程状态
     */
    @POST("scrm_marketing/marketing_mail/flow_status")
    @FormUrlEncoded
    Observable<EmptyEntity> updateMarketingMailFlowStatus(@Field("marketing_mail_flow_id") int marketing_mail_flow_id,
                                                          @Field("status") int status);

    /**
     * 添加自动流程创建
     */
    @POST("scrm_marketing/marketing_mail/flow_create")
    @FormUrlEncoded
    Observable<EmptyEntity> createMarketingMailFlow(@Field("req") String req);

    /**
     * 修改自动流程创建
     */
    @POST("scrm_marketing/marketing_mail/flow_edit")
    @FormUrlEncoded
    Observable<EmptyEntity> updateMarketingMailFlow(@Field("req") String req,
                                                    @Field("marketing_mail_flow_id") long marketing_mail_flow_id);

    /**
     * 获取落地页列表
     */
    @POST("/data_center/v3/landPageList")
    @FormUrlEncoded
    Observable<LandPageEntity> getLandPageList(@Field("keywords") String keywords);

    /**
     * 获取邮件模板列表
     */
    @POST("/scrm_marketing/mailTemplateList")
    @FormUrlEncoded
    Observable<List<MailTemplate>> getMailTemplateList(@Field("type") String type,
                                                       @Field("keyword") String keyword);

    /**
     * 获取表单字段
     */
    @POST("/scrm/getFields")
    @FormUrlEncoded
    Observable<List<WidgetsData>> getWidgetFields(@Field("widgets_type") String widgets_type,
                                                  @Field("can_disable") String can_disable);

    /**
     * 获取编辑表单字段
     */
    @POST("/scrm/getEditFields")
    @FormUrlEncoded
    Observable<List<WidgetsData>> getEditFields(@Field("widgets_type") String widgets_type,
                                                @Field("id") String id);


    /**
     * 添加联系人
     */
    @POST("/scrm/contactAdd")
    @FormUrlEncoded
    Observable<EmptyEntity> addContact(@Field("form_json_data") String form_json_data);


    /**
     * 快速添加联系人
     */
    @POST("/scrm/contactAdd")
    @FormUrlEncoded
    Observable<ContactQuickEntity> addQuickContact(@Field("form_json_data") String form_json_data,
                                                   @Field("zw_id") String zw_id);


    /**
     * 添加客户
     */
    @POST("/scrm/customerAdd")
    @FormUrlEncoded
    Observable<EmptyEntity> addCustomerForm(@Field("form_json_data") String form_json_data);

    /**
     * 更新联系人
     */
    @POST("/scrm/contactUpdate")
    @FormUrlEncoded
    Observable<EmptyEntity> updateContactForm(@Field("form_json_data") String form_json_data);

    /**
     * 更新客户
     */
    @POST("/scrm/customerEdit")
    @FormUrlEncoded
    Observable<EmptyEntity> updateCustomerForm(@Field("customer_id") String customer_id,
                                               @Field("form_json_data") String form_json_data);

    /**
     * 更新客户信息
     */
    @POST("/scrm/customerEdit")
    @FormUrlEncoded
    Observable<EmptyEntity> updateCustomerInfo(@Field("customer_id") String customer_id,
                                               @Field("customer_logo") String customer_logo,
                                               @Field("website") String website,
                                               @Field("customer_name") String customer_name);

    /**
     * 获取留言详情
     */
    @POST("/scrm_marketing/leaveMessageDetail")
    @FormUrlEncoded
    Observable<LeaveNoteList> getLeaveMessageDetail(@Field("id") String id);

    /**
     * 删除留言
     */
    @POST("/scrm_marketing/delLeaveMessage")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteLeaveMessage(@Field("id") String id);

    /**
     * 添加常用语
     */
    @POST("/scrm_marketing/addImRegularLanguage")
    @FormUrlEncoded
    Observable<OftenUsedWords> addImRegularLanguage(@Field("member_id") String id,
                                                    @Field("content") String content);

    /**
     * 删除常用语
     */
    @POST("/scrm_marketing/delImRegularLanguage")
    @FormUrlEncoded
    Observable<EmptyEntity> deleteImRegularLanguage(@Field("member_id") String id,
                                                    @Field("id") String up_id);

    /**
     * 更新常用快捷
     */
    @POST("/scrm_marketing/updateImRegularLanguage")
    @FormUrlEncoded
    Observable<EmptyEntity> updateImRegularLanguage(@Field("member_id") String id,
                                                    @Field("id") String up_id,
                                                    @Field("content") String content);

    /**
     * 获取常用快捷
     */
    @POST("/scrm_marketing/imRegularLanguageList")
    @FormUrlEncoded
    Observable<PageData<OftenUsedWords>> getImRegularLanguageList(@Field("member_id") String id);

    /**
     * 保存聊天消息
     */
    @POST("/data_center/v3/dataAdd")
    @FormUrlEncoded
    Observable<SaveChatMessage> saveChatMessage(@Field("json_data") String json_data);

    /**
     * 保存聊天数据
     */
    @POST("/data_center/v3/dataAdd")
    @FormUrlEncoded
    Observable<SaveChatMessage> saveChatData(@Field("json_data") String json_data);

    /**
     * 获取聊天记录详情
     */
    @POST("/data_center/v3/imDataDetail")
    @FormUrlEncoded
    Observable<ChatMessageInfo> getChatMessageInfo(@Field("id") String id);

    /**
     * 获取聊天记录列表
     */
    @POST("/data_center/v3/imDataList")
    @FormUrlEncoded
    Observable<PageData<ChatMessageHistory>> getChatMessageHistory(@Field("start_time") String start_time,
                                                                   @Field("end_time") String end_time,
                                                                   @Field("visitor_type") String visitor_type,
                                                                   @Field("kefu_id") String kefu_id,
                                                                   @Field("sort_wait_time") String sort_wait_time,
                                                                   @Field("sort_open_time") String sort_open_time,
                                                                   @Field("page") int page,
                                                                   @Field("page_size") int page_size,
                                                                   @Field("sort_kefu_name") String sort_kefu_name,
                                                                   @Field("sort_visitor") String sort_visitor);

    /**
     * 加密公司id
     */
    @POST("/data_center/v3/encrypteCorpId")
    @FormUrlEncoded
    Observable<EncryptCompanyId> encryptCompanyId(@Field("corp_id") String corp_id);

    /**
     * 检查服务窗口链接
     */
    @POST("/scrm_marketing/serviceCheckUrl")
    @FormUrlEncoded
    Observable<CheckStatus> checkServiceUrl(@Field("id") String id);

    /**
     * 意见反馈
     * @param content 反馈内容
     */
    @POST("user_center/v3/feedback")
    @FormUrlEncoded
    Observable<EmptyEntity> submitFeedback(@Field("content") String content);

    /**
     * 获取版本发布列表
     */
    @POST("/operation_center/v3/maintain_all_log")
    @FormUrlEncoded
    Observable<ReleaseListEntity> getReleaseList(@Field("type") Integer type,
                                                 @Field("page") Integer page,
                                                 @Field("per_page") Integer per_page);

    /**
     * 获取版本发布详情
     */
    @POST("/operation_center/v3/maintain_detail")
    @FormUrlEncoded
    Observable<ReleaseNotesEntity> getReleaseDetail(@Field("maintain_id") Integer maintain_id,
                                                    @Field("type") Integer type,
                                                    @Field("version") String version);


    /**
     * 设置常用
     *
     * @return 修改是否成功
     */
    @POST("/user_center/v3/memberChangeOffen")
    @FormUrlEncoded
    Observable<EmptyEntity> updateOftenUsedMember(
            @Field("contactor_id") String contactor_id,
            @Field("is_outer") String is_outer,
            @Field("offen_used") String offen_used
    );

    /**
     * 获取出行地址
     */
    @POST("/attendence_center/v3/getTravelAddress")
    @FormUrlEncoded
    Observable<List<TravelAddress>> getTravelAddresses(@Field("member_ids") String member_ids,
                                       @Field("start_time") String start_time,
                                       @Field("end_time") String end_time);

}
