/*
 * Maps the response to a file upload: an Action string and a Result holding one Attachment with a
 * name, a temporary name, a MIME type and a size. Capitalised field names bind to identically
 * spelled JSON keys under Gson's default naming. The toString methods render the result as text.
 */
package com.selnetor.scrm.ui.email.entity;

public class EmailUploadFile {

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

    /**
     * Result is appended through ResultBean's inherited Object.toString, because only
     * AttachmentBean overrides it, so the attachment fields do not appear here; a null Result
     * prints "null".
     */
    @Override
    public String toString() {
        return "EmailUploadFile{" +
                "Action='" + Action + '\'' +
                ", Result=" + Result +
                '}';
    }

    public static class ResultBean {

        private AttachmentBean Attachment;

        public AttachmentBean getAttachment() {
            return Attachment;
        }

        public void setAttachment(AttachmentBean Attachment) {
            this.Attachment = Attachment;
        }

        public static class AttachmentBean {

            private String Name;
            private String TempName;
            private String MimeType;
            /**
             * An int field, so Gson fails the whole parse if the JSON value is above
             * Integer.MAX_VALUE.
             */
            private int Size;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getTempName() {
                return TempName;
            }

            public void setTempName(String TempName) {
                this.TempName = TempName;
            }

            public String getMimeType() {
                return MimeType;
            }

            public void setMimeType(String MimeType) {
                this.MimeType = MimeType;
            }

            public int getSize() {
                return Size;
            }

            public void setSize(int Size) {
                this.Size = Size;
            }

            @Override
            public String toString() {
                return "AttachmentBean{" +
                        "Name='" + Name + '\'' +
                        ", TempName='" + TempName + '\'' +
                        ", MimeType='" + MimeType + '\'' +
                        ", Size=" + Size +
                        '}';
            }
        }
    }
}
