/*
 * Gathers the settings for binding an email account into one object that Gson writes and reads
 * with snake_case keys. These cover the address, credentials, display and user names, default
 * recipient addresses, the account type, and the host, port and SSL flag for both the SMTP and the
 * POP server. The class implements Serializable, so it can be passed whole through Java
 * serialization.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 绑定邮箱账号的参数
 */
public class BindEmailParams implements Serializable {
    @SerializedName("email")
    private String email;
    /**
     * The field is named pwd but the JSON key is password, so getPwd and setPwd fill that key.
     */
    @SerializedName("password")
    private String pwd;
    @SerializedName("email_name")
    private String emailName;
    @SerializedName("user_name")
    private String userName;
    /**
     * defaultMail, defaultCc and defaultBcc are plain strings; nothing here splits them into
     * separate addresses.
     */
    @SerializedName("default_mail")
    private String defaultMail;
    @SerializedName("default_cc")
    private String defaultCc;
    @SerializedName("default_bcc")
    private String defaultBcc;
    @SerializedName("type")
    private String type;
    @SerializedName("smtp_host")
    private String smtpHost;
    /**
     * Ports are strings, not numbers, so a value such as "465" is written quoted, exactly as it
     * was set.
     */
    @SerializedName("smtp_port")
    private String smtpPort;
    /**
     * The SSL flags are ints rather than booleans, so they serialize as numbers and are 0 when
     * left unset.
     */
    @SerializedName("smtp_is_ssl")
    private int smtpSSL;
    /**
     * The POP fields mirror the SMTP ones: host and port strings plus an int SSL flag, under pop_
     * keys.
     */
    @SerializedName("pop_host")
    private String popHost;
    @SerializedName("pop_port")
    private String popPort;
    @SerializedName("pop_is_ssl")
    private int popSSL;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDefaultMail() {
        return defaultMail;
    }

    public void setDefaultMail(String defaultMail) {
        this.defaultMail = defaultMail;
    }

    public String getDefaultCc() {
        return defaultCc;
    }

    public void setDefaultCc(String defaultCc) {
        this.defaultCc = defaultCc;
    }

    public String getDefaultBcc() {
        return defaultBcc;
    }

    public void setDefaultBcc(String defaultBcc) {
        this.defaultBcc = defaultBcc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public int getSmtpSSL() {
        return smtpSSL;
    }

    public void setSmtpSSL(int smtpSSL) {
        this.smtpSSL = smtpSSL;
    }

    public String getPopHost() {
        return popHost;
    }

    public void setPopHost(String popHost) {
        this.popHost = popHost;
    }

    public String getPopPort() {
        return popPort;
    }

    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public int getPopSSL() {
        return popSSL;
    }

    public void setPopSSL(int popSSL) {
        this.popSSL = popSSL;
    }

}
