/*
 * Describes one mail account as received in JSON: its id and address, default copy and blind-copy
 * recipient lists, sender and mailbox names, and host, port and SSL settings for an SMTP server
 * and a POP server. Gson fills the fields, using each @SerializedName value as the JSON key. The
 * class is Serializable, so a whole account can be stored or passed with Java serialization. Each
 * getter and setter reads or writes one field with no checks.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MailAccount implements Serializable {
    /**
     * account_id : 100
     * default_mail : 发件人名称
     * type :
     * smtp_port : 25
     * smtp_is_ssl : 0
     * pop_port : 110
     * pop_is_ssl : 0
     */

    @SerializedName(value = "account_id")
    private int accountID;
    /**
     * This field has no annotation, so Gson matches it to the JSON key "email" by its own name.
     */
    private String email;
    @SerializedName(value = "default_cc")
    private List<String> defaultCc;
    @SerializedName(value = "default_bcc")
    private List<String> defaultSecret;
    @SerializedName(value = "email_name")
    private String emailName;
    @SerializedName(value = "user_name")
    private String senderName;
    @SerializedName(value = "default_mail")
    private String defaultMail;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "smtp_port")
    private String smtpPort;
    @SerializedName(value = "smtp_host")
    private String smtp_host;
    @SerializedName(value = "smtp_is_ssl")
    private int smtpSsl;
    @SerializedName(value = "pop_port")
    private String popPort;
    @SerializedName(value = "pop_host")
    private String pop_host;
    @SerializedName(value = "pop_is_ssl")
    private int popSsl;

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getDefaultCc() {
        return defaultCc;
    }

    public void setDefaultCc(List<String> defaultCc) {
        this.defaultCc = defaultCc;
    }

    public List<String> getDefaultSecret() {
        return defaultSecret;
    }

    public void setDefaultSecret(List<String> defaultSecret) {
        this.defaultSecret = defaultSecret;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        this.emailName = emailName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getDefaultMail() {
        return defaultMail;
    }

    public void setDefaultMail(String defaultMail) {
        this.defaultMail = defaultMail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getSmtp_host() {
        return smtp_host;
    }

    public void setSmtp_host(String smtp_host) {
        this.smtp_host = smtp_host;
    }

    public int getSmtpSsl() {
        return smtpSsl;
    }

    public void setSmtpSsl(int smtpSsl) {
        this.smtpSsl = smtpSsl;
    }

    public String getPopPort() {
        return popPort;
    }

    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public String getPop_host() {
        return pop_host;
    }

    public void setPop_host(String pop_host) {
        this.pop_host = pop_host;
    }

    public int getPopSsl() {
        return popSsl;
    }

    public void setPopSsl(int popSsl) {
        this.popSsl = popSsl;
    }
}
