/*
 * Holds the reply to a save request: an Action string, and a Result giving the folder the message
 * ended up in and its new uid in that folder. No name-mapping annotations are present, so the
 * capitalised field names are themselves the keys shown in the sample.
 */
package com.selnetor.scrm.ui.email.entity;

public class SaveResult {

    /**
     * Action : ok
     * Result : {"NewFolder":"Drafts","NewUid":73}
     */

    private String Action;
    private ResultBean Result;

    public String getAction() {
        return Action;
    }

    public void setAction(String Action) {
        this.Action = Action;
    }

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    public static class ResultBean {
        /**
         * NewFolder : Drafts
         * NewUid : 73
         */

        private String NewFolder;
        /**
         * Stored as a long, so uid values beyond the int range still fit.
         */
        private long NewUid;

        public String getNewFolder() {
            return NewFolder;
        }

        public void setNewFolder(String NewFolder) {
            this.NewFolder = NewFolder;
        }

        public long getNewUid() {
            return NewUid;
        }

        public void setNewUid(long NewUid) {
            this.NewUid = NewUid;
        }
    }
}
