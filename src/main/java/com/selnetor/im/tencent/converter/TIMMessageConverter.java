/*
 * Converts an IM SDK TIMMessage into the app's Message entity. Sender, id, status, session and
 * time are copied first, and then only the first element decides the message type and the text,
 * file and media fields. Status, session type and element type are encoded by the three converters
 * held as fields, and the session converter is exposed so TIMConversationConverter encodes
 * conversation types the same way. Custom elements with a recognised description are rewritten as
 * text messages.
 */
package com.selnetor.im.tencent.converter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selnetor.im.db.entity.Message;
import com.selnetor.im.db.entity.converter.MessageConverter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * {@link TIMMessage}和{@link Message}转换器
 */
public class TIMMessageConverter extends MessageConverter {

    /**
     * These converters keep no state, so one set is created per TIMMessageConverter and reused for
     * every message.
     */
    private SessionTypeConverter sessionTypeConverter = new SessionTypeConverter();
    private MessageTypeConverter messageTypeConverter = new MessageTypeConverter();
    private MessageStatusConverter messageStatusConverter = new MessageStatusConverter();

    @Override
    public Message convertToMessage(Object data) {
        return toMessage((TIMMessage) data);
    }

    public SessionTypeConverter getSessionTypeConverter() {
        return sessionTypeConverter;
    }

    /**
     * {@link TIMMessage}转{@link Message}
     */
    public Message toMessage(TIMMessage data) {
        Message message = new Message();
        message.setFromId(data.getSender());
        message.setMessageId(data.getMsgId());
        message.setMessageStatus(messageStatusConverter.toCode(data.status()));
        // The session id is the conversation's peer, so all messages in one conversation share it.
        message.setSessionId(data.getConversation().getPeer());
        message.setSessionType(sessionTypeConverter.toCode(data.getConversation().getType()));
        message.setTime(data.timestamp());
        // A message with no elements gets no message type or text, and any elements after index 0
        // are ignored.
        if (data.getElementCount() > 0) {
            final TIMElem element = data.getElement(0);
            message.setMessageType(messageTypeConverter.toCode(element.getType()));
            switch (element.getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) element;
                    message.setText(textElem.getText());
                    break;
                case Image:
                    TIMImageElem imageElem = (TIMImageElem) element;
                    // Images always get this fixed text placeholder, whichever source supplies the
                    // file data.
                    message.setText("[图片]");
                    List<TIMImage> timImages = imageElem.getImageList();
                    // Only the first entry of the SDK image list is used; its height and width are
                    // narrowed to int.
                    if (timImages != null && !timImages.isEmpty()) {
                        TIMImage timImage = timImages.get(0);
                        message.setFileName(timImage.getUuid());
                        message.setFileUrl(timImage.getUrl());
                        message.setFileSize(timImage.getSize());
                        message.setHeight((int) timImage.getHeight());
                        message.setWidth((int) timImage.getWidth());
                    } else if (!TextUtils.isEmpty(imageElem.getPath())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds makes decodeStream fill only outWidth and
                            // outHeight, without allocating pixels.
                            options.inJustDecodeBounds = true;
                            FileInputStream inputStream = new FileInputStream(new File(imageElem.getPath()));
                            try {
                                BitmapFactory.decodeStream(inputStream, null, options);
                            } finally {
                                // Closing in finally releases the file even if decoding throws.
                                inputStream.close();
                            }
                            // These setters run only after the file opened and decoded, so an
                            // IOException leaves path, height and width unset.
                            message.setFilePath(imageElem.getPath());
                            message.setHeight(options.outHeight);
                            message.setWidth(options.outWidth);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Sound:
                    TIMSoundElem soundElem = (TIMSoundElem) element;
                    message.setFileName(soundElem.getUuid());
                    // For sounds, the SDK path is stored as the file URL, and no file path is set.
                    message.setFileUrl(soundElem.getPath());
                    message.setFileSize(soundElem.getDataSize());
                    message.setDuration(soundElem.getDuration());
                    break;
                case Video:
                    TIMVideoElem videoElem = (TIMVideoElem) element;
                    TIMVideo timVideo = videoElem.getVideoInfo();
                    message.setFileName(timVideo.getUuid());
                    // The video path is stored as both file path and file URL, and the dimensions
                    // come from the snapshot rather than from the video info.
                    message.setFilePath(videoElem.getVideoPath());
                    message.setFileUrl(videoElem.getVideoPath());
                    message.setExtension(timVideo.getType());
                    message.setFileSize(timVideo.getSize());
                    message.setHeight((int) videoElem.getSnapshotInfo().getHeight());
                    message.setWidth((int) videoElem.getSnapshotInfo().getWidth());
                    message.setDuration(timVideo.getDuaration());
                    break;
                case File:
                    TIMFileElem fileElem = (TIMFileElem) element;
                    message.setFileName(fileElem.getFileName());
                    message.setFileDisplayName(fileElem.getFileName());
                    message.setFilePath(fileElem.getPath());
                    message.setFileUrl(fileElem.getPath());
                    message.setFileSize(fileElem.getFileSize());
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) element;
                    String description = customElem.getDesc();
                    // Custom elements were first given type 2012 above; the three recognised
                    // descriptions replace it with 2002, the code MessageTypeConverter gives Text,
                    // and take their text from the element's data bytes. Any other description
                    // keeps type 2012 and sets no text.
                    switch (description) {
                        case "isFirst"://访客初进时的第一条消息 ext中带访客进入时间
                            message.setMessageType(2002);
                            // The md5 field is set to the description as a marker for this
                            // message.
                            message.setMd5("isFirst");
                            // The ext and data bytes are decoded with the platform default
                            // charset.
                            message.setVisitorEnterTime(new String(customElem.getExt()));
                            message.setText(new String(customElem.getData()));
                            break;
                        case "isEnd":
                            message.setMessageType(2002);
                            message.setMd5("isEnd");
                            message.setText(new String(customElem.getData()));
                            break;
                        case "robot":
                            message.setMessageType(2002);
                            // Robot messages replace the sender id read from the SDK with the
                            // literal "robot".
                            message.setFromId("robot");
                            message.setText(new String(customElem.getData()));
                            break;

                    }
                    break;
                default:
                    break;
            }
        }
        return message;
    }
}
