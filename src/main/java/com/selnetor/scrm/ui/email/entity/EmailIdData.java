/*
 * Groups a mailbox's message ids as parsed by Gson: the full ordered list of EmailId entries, plus
 * HashSets of numeric ids for the unseen, starred, answered and forwarded states, and a connection
 * flag. Callers can test an id against each set in constant time on average.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 所有邮件数据封装类
 */
public class EmailIdData {

/**
 * 数组：所有邮件的Id
 * unseen：未读邮件
 * star：星标邮件
 * answered：已回复的邮件
 * forward：已转发邮件
 *
 */



    @SerializedName(value = "is_connect")
    private int isConnect=0;

    private ArrayList<EmailId> all;//所有邮件的ID
    private HashSet<Long> unseen;//未读邮件ID
    private HashSet<Long> star;//星标邮件ID
    private HashSet<Long> answered;//已回复邮件ID
    private HashSet<Long> forward;//已转发邮件ID

    /**
     * True only for exactly 1; the default 0, used when is_connect is absent, and any other value
     * give false.
     */
    public boolean isConnect(){
        return isConnect==1?true:false;
    }

    public void setIsConnect(int isConnect){
        this.isConnect=isConnect;

    }
    public void setAll(ArrayList<EmailId> all) {
        this.all = all;
    }

    public void setUnseen(HashSet<Long> unseen) {
        this.unseen = unseen;
    }

    public void setStar(HashSet<Long> star) {
        this.star = star;
    }

    public void setAnswered(HashSet<Long> answered) {
        this.answered = answered;
    }

    public void setForward(HashSet<Long> forward) {
        this.forward = forward;
    }



    public ArrayList<EmailId> getAll() {
        return all;
    }

    public HashSet<Long> getUnseen() {
        return unseen;
    }

    public HashSet<Long> getStar() {
        return star;
    }

    public HashSet<Long> getAnswered() {
        return answered;
    }

    public HashSet<Long> getForward() {
        return forward;
    }
}
