/*
 * Holds the fields of one app message entry as plain mutable state: name, content, date, unread
 * count, session id, several int codes, three boolean flags, head, sender id and members. It is
 * filled either all at once through the seventeen-argument constructor or field by field after the
 * no-argument constructor, and read back through matching getters. No method checks, converts or
 * derives any value.
 */
package com.selnetor.scrm.engine.db;

/**
 * APP消息 通讯录实体
 */

public class AppMsgEntity{
    /**
     * appId, notReadNum and lastUpdateTime are boxed Longs, so they stay null after the
     * no-argument constructor, and unboxing one into a long then throws a NullPointerException.
     * The int fields instead start at 0 and the boolean fields at false.
     */
    private Long  appId;
    private String name; //姓名
    private String content;//消息内容
    private String date;
    private Long notReadNum;
    private Long lastUpdateTime;
    private String sessionId;
    /**
     * sessionType, lastMessageType, teamType and notificationType are raw int codes; nothing in
     * this class limits or interprets their values.
     */
    private int sessionType;
    private int lastMessageType;
    private int teamType;
    private boolean atTop;
    private boolean avoidNotify;
    private String head;
    private boolean onLine;
    private String fromId;
    private int notificationType;
    /**
     * Members are kept as one String rather than a list, and this class never splits or joins it.
     */
    private String members;

    /**
     * Assigns each argument to the field of the same name with no null checks. Several parameters
     * share a type (three Long, four int, three boolean, seven String), so arguments in the wrong
     * order still compile, and callers must match the order exactly.
     */
    public AppMsgEntity(Long appId, String name, String content, String date,
    Long notReadNum, Long lastUpdateTime, String sessionId, int sessionType,
    int lastMessageType, int teamType, boolean atTop, boolean avoidNotify,
    String head, boolean onLine, String fromId, int notificationType, String members) {
        this.appId = appId;
        this.name = name;
        this.content = content;
        this.date = date;
        this.notReadNum = notReadNum;
        this.lastUpdateTime = lastUpdateTime;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.lastMessageType = lastMessageType;
        this.teamType = teamType;
        this.atTop = atTop;
        this.avoidNotify = avoidNotify;
        this.head = head;
        this.onLine = onLine;
        this.fromId = fromId;
        this.notificationType = notificationType;
        this.members = members;
    }

    /**
     * Leaves every Long and String field null and every int and boolean at 0 or false, ready for
     * the setters.
     */
    public AppMsgEntity() {
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(Long notReadNum) {
        this.notReadNum = notReadNum;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public int getTeamType() {
        return teamType;
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }

    public boolean getAtTop() {
        return atTop;
    }

    public void setAtTop(boolean atTop) {
        this.atTop = atTop;
    }

    public boolean getAvoidNotify() {
        return avoidNotify;
    }

    public void setAvoidNotify(boolean avoidNotify) {
        this.avoidNotify = avoidNotify;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public boolean getOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }
}
