/*
 * Carries the mail server settings for one domain: the domain name and a list of server entries,
 * each with a protocol type, host, port and SSL flag. The outer class and DomainsBean are both
 * Parcelable. The outer writeToParcel hands each list entry to DomainsBean.writeToParcel through
 * writeTypedList, and the constructor reverses this with createTypedArrayList and
 * DomainsBean.CREATOR.
 */
package com.selnetor.scrm.ui.email.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MailConfig implements Parcelable {

    /**
     * domains : [{"type":"pop","host":"abc2","port":110,"is_ssl":0},{"type":"smtp","host":"abc1","port":25,"is_ssl":0}]
     */

    private String domain;
    /**
     * The ArrayList type matches what createTypedArrayList returns, and the getter widens it to
     * List. A null list written to the parcel reads back as null.
     */
    private ArrayList<DomainsBean> domains;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<DomainsBean> getDomains() {
        return domains;
    }

    public void setDomains(ArrayList<DomainsBean> domains) {
        this.domains = domains;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The domain is written before the list, and the Parcel constructor must read them in that
        // same order.
        dest.writeString(this.domain);
        dest.writeTypedList(this.domains);
    }

    public MailConfig() {
    }

    protected MailConfig(Parcel in) {
        this.domain = in.readString();
        this.domains = in.createTypedArrayList(DomainsBean.CREATOR);
    }

    public static final Parcelable.Creator<MailConfig> CREATOR = new Parcelable.Creator<MailConfig>() {
        @Override
        public MailConfig createFromParcel(Parcel source) {
            return new MailConfig(source);
        }

        @Override
        public MailConfig[] newArray(int size) {
            return new MailConfig[size];
        }
    };

    /**
     * One server entry. writeToParcel writes type, host, port and isSSL, and the Parcel
     * constructor reads them back in that same order.
     */
    public static class DomainsBean implements Parcelable {
        /**
         * type : pop
         * host : abc2
         * port : 110
         * is_ssl : 0
         */

        private String type;
        private String host;
        private int port;
        /**
         * The JSON key is_ssl maps to this field, while type, host and port match their JSON keys
         * by name.
         */
        @SerializedName(value = "is_ssl")
        private int isSSL;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getIsSSL() {
            return isSSL;
        }

        public void setIsSSL(int isSSL) {
            this.isSSL = isSSL;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.host);
            dest.writeInt(this.port);
            dest.writeInt(this.isSSL);
        }

        public DomainsBean() {
        }

        protected DomainsBean(Parcel in) {
            this.type = in.readString();
            this.host = in.readString();
            this.port = in.readInt();
            this.isSSL = in.readInt();
        }

        public static final Parcelable.Creator<DomainsBean> CREATOR = new Parcelable.Creator<DomainsBean>() {
            @Override
            public DomainsBean createFromParcel(Parcel source) {
                return new DomainsBean(source);
            }

            @Override
            public DomainsBean[] newArray(int size) {
                return new DomainsBean[size];
            }
        };
    }
}
