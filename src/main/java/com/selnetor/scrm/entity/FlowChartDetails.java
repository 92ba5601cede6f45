/*
 * Holds the details of a marketing mail flow: its id, title, a copy title, a type code, an intro
 * text, and the flow nodes in options. The nodes arrive as a flat list, and the tree shape comes
 * only from each node's selfId and parentId.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * 营销邮件流程详情
 */
public class FlowChartDetails {
    @SerializedName("marketing_mail_flow_id")
    private long marketingMailFlowId;
    @SerializedName("title")
    private String title;
    @SerializedName("copy_title")
    private String copyTitle;
    /**
     * This flow-level type is a separate field from the type on each Options node.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("intro")
    private String intro;
    /**
     * Null when options is absent; entries keep their JSON order.
     */
    @SerializedName("options")
    private List<Options> options;

    public long getMarketingMailFlowId() {
        return marketingMailFlowId;
    }

    public void setMarketingMailFlowId(long marketingMailFlowId) {
        this.marketingMailFlowId = marketingMailFlowId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCopyTitle() {
        return copyTitle;
    }

    public void setCopyTitle(String copyTitle) {
        this.copyTitle = copyTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    /**
     * 流程节点：selfId 自身 id，parentId 父节点，logic 分支的是(1)/否(0)
     */
    public static class Options {
        @SerializedName("self_id")
        private int selfId;
        /**
         * A node's parent is found by matching this value against another node's selfId in the
         * same options list; nothing here checks that such a match exists.
         */
        @SerializedName("parent_id")
        private int parentId;
        @SerializedName("type")
        private int type;
        /**
         * A primitive int, so a node without a logic key reads 0, the same value as the no branch.
         */
        @SerializedName("logic")
        private int logic;
        /**
         * A list of lists of Term entries, parsed as nested ArrayLists; for example, [[a,b],[c]]
         * gives an outer list of size 2 whose first inner list holds two entries.
         */
        @SerializedName("terms")
        private ArrayList<ArrayList<Term>> terms;

        public int getSelfId() {
            return selfId;
        }

        public void setSelfId(int selfId) {
            this.selfId = selfId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLogic() {
            return logic;
        }

        public void setLogic(int logic) {
            this.logic = logic;
        }

        public ArrayList<ArrayList<Term>> getTerms() {
            return terms;
        }

        public void setTerms(ArrayList<ArrayList<Term>> terms) {
            this.terms = terms;
        }

    }

}
