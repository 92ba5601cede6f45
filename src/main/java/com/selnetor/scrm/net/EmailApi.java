/*
 * Retrofit declarations for the mail service: folders, account binding and listing, listing and
 * reading mails, marking, moving, deleting, drafts, sending, attachment upload and download,
 * signatures and contacts. Twenty-one methods return RxJava Observables. Four return Call for
 * direct execution: listMailUids, listMails, getMailDetail and listContacts. With
 * DecodeConverterFactory installed, each declared type other than ResponseBody is parsed from the
 * data part of the server's envelope.
 */
package com.selnetor.scrm.net;

import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.entity.CanSendMail;
import com.selnetor.scrm.entity.EmailStatus;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.FileData;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailContact;
import com.selnetor.scrm.ui.email.entity.EmailDetail;
import com.selnetor.scrm.ui.email.entity.EmailIdData;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.selnetor.scrm.ui.email.entity.MailConfig;
import com.selnetor.scrm.ui.email.entity.MailSign;
import com.selnetor.scrm.ui.email.entity.MailSignList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 描述:与邮箱有关的api集合
 */
public interface EmailApi {
    /**
     * There are no parameters, so this POST is sent with an empty request body.
     */
    @POST("/email_service/v3/folders")
    Observable<List<Folder>> listFolders();

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * while the slash-prefixed paths here resolve from the host root; the two styles agree only
     * when the base URL has no path.
     */
    @FormUrlEncoded
    @POST("email_service/v3/accountDel")
    Observable<EmptyEntity> deleteAccount(@Field("account_id") int accountId);

    @POST("email_service/v3/bind_account")
    Observable<EmptyEntity> bindAccount(@Body BindEmailParams body);

    /**
     * Declared as ResponseBody so the decode factory declines it and the attachment bytes are not
     * sent through envelope parsing.
     */
    @GET("/email_service/v3/download")
    Observable<ResponseBody> downloadAttachment(@Query("folder") String folder
        , @Query("mail_uid") long mailUid
        , @Query("file_id") String fileId
        , @Query("detail_id") String detailId
    );

    @FormUrlEncoded
    @POST("/email_service/v3/mark")
    Observable<EmptyEntity> markMail(@Field("mail_uid") String mailUid
        , @Field("folder") String folder
        , @Field("type") int type);

    @FormUrlEncoded
    @POST("/email_service/v3/move")
    Observable<EmptyEntity> moveMail(@Field("mail_uid") String mailUid
        , @Field("folder") String folder
        , @Field("to_folder") String toFolder);

    /**
     * This call goes to the marketing service path, not the mail service, and replies to a message
     * by id with its own recipient, subject, content and CC fields.
     */
    @FormUrlEncoded
    @POST("/scrm_marketing/replyLeaveMessage")
    Observable<EmptyEntity> replyMessage(@Field("id") String id
        , @Field("email_to") String emailTo
        , @Field("email_title") String emailTitle
        , @Field("email_content") String emailContent
        , @Field("email_cc") String emailCc);

    @FormUrlEncoded
    @POST("email_service/v3/saveDraft")
    Observable<EmptyEntity> saveDraft(@Field("to") String to, @Field("cc") String cc, @Field("bcc") String bcc
        , @Field("content") String content, @Field("subject") String subject, @Field("attachs") String attachs
        , @Field("folder") String folder, @Field("email_id") String emailId, @Field("old_attachs") String old_attachs
        , @Field("mail_uid") String mailUid, @Field("old_source_attachs") String oldSourceAttachs);

    /**
     * All fifteen values are sent as string form fields, including the is_reply and is_forward
     * flags, so callers must format them as text.
     */
    @FormUrlEncoded
    @POST("/email_service/v3/sendThirdMail")
    Observable<EmptyEntity> sendThirdMail(@Field("to") String to
        , @Field("cc") String cc
        , @Field("bcc") String bcc
        , @Field("subject") String subject
        , @Field("content") String content
        , @Field("attachs") String attachs
        , @Field("images") String images
        , @Field("old_attachs") String oldAttach
        , @Field("mail_uid") String mailUid
        , @Field("data") String data
        , @Field("draft_id") String draftId
        , @Field("folder") String folder
        , @Field("is_reply") String isReply
        , @Field("is_forward") String isForward
        , @Field("sent_folder") String sentFolder);

    /**
     * The file part is built by the caller with its own part name and content type; servers_id
     * travels in the query string, not in the multipart body.
     */
    @Multipart
    @POST("/file_service/v3/upload_attachment")
    Observable<FileData> uploadAttachment(@Part MultipartBody.Part file, @Query("servers_id") int serversId);

    /**
     * A Call is executed or enqueued by the caller itself; converter failures surface from that
     * call rather than through an Observable.
     */
    @FormUrlEncoded
    @POST("/email_service/v3/mailUids")
    Call<EmailIdData> listMailUids(@Field("folder") String folder);

    @FormUrlEncoded
    @POST("/email_service/v3/mails")
    Call<List<Email>> listMails(@Field("folder") String folder
        , @Field("mail_uid") String mailUid);

    @FormUrlEncoded
    @POST("/email_service/v3/mailDetail")
    Call<EmailDetail> getMailDetail(@Field("folder") String folder
        , @Field("folder_type") String folderType
        , @Field("mail_uid") long mailUid);

    /**
     * This declares ArrayList rather than List; Gson builds an ArrayList for either declaration.
     */
    @POST("email_service/v3/accountList")
    Observable<ArrayList<MailAccount>> listAccounts();

    @FormUrlEncoded
    @POST("/email_service/v3/modifyFolder")
    Observable<EmptyEntity> renameFolder(@Field("folder") String folder, @Field("new_folder") String newFolder);

    @FormUrlEncoded
    @POST("/email_service/v3/del")
    Observable<EmptyEntity> deleteMails(
        @Field("folder") String folder
        , @Field("mail_uid") String mailUid
        , @Field("real_del") int realDel);


    @FormUrlEncoded
    @POST("/email_service/v3/saveFile")
    Observable<EmptyEntity> saveMailFile(
        @Field("folder") String folder
        , @Field("mail_uid") String mailUid
        , @Field("file_id") String fileId
        , @Field("to_folder") String toFolder
        , @Field("email") String email);

    @FormUrlEncoded
    @POST("email_service/v3/emailContator")
    Call<List<EmailContact>> listContacts(@Field("type") String type);


    @POST("email_service/v3/domains")
    Observable<ArrayList<MailConfig>> listMailDomains();

    @FormUrlEncoded
    @POST("/email_service/v3/createFolder")
    Observable<EmptyEntity> createFolder(@Field("folder") String folder);

    @FormUrlEncoded
    @POST("/email_service/v3/sendActions")
    Observable<EmailStatus> reportSendStatus(@Field("email_send_id") String emailSendId
        , @Field("contacts_id") String contactsId);

    @POST("email_service/v3/signatureList")
    Observable<List<MailSign>> listSignatures();

    @FormUrlEncoded
    @POST("/email_service/v3/delFolder")
    Observable<EmptyEntity> deleteFolder(@Field("folder") String folder);

    @POST("email_service/v3/signatureBindList")
    Observable<List<MailSignList>> listBoundSignatures();

    @POST("/scrm_marketing/marketing_mail/over_alert")
    Observable<CanSendMail> getMarketingMailLimit();

}
