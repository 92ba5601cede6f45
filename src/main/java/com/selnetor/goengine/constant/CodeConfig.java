/*
 * Carries a set of connection settings that can be passed between Android components as a
 * Parcelable. Instances are made either through the Builder or by reading them back from a Parcel
 * through CREATOR. Because the setters are private, outside callers can only read values once an
 * instance exists. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, or the values would be read back into the wrong fields.
 */
package com.selnetor.goengine.constant;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeConfig implements Parcelable
{
    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<CodeConfig> CREATOR=new Creator<CodeConfig>()
    {
        @Override
        public CodeConfig createFromParcel(Parcel in)
        {
            return new CodeConfig(in);
        }

        @Override
        public CodeConfig[] newArray(int size)
        {
            return new CodeConfig[size];
        }
    };

    /**
     * These defaults apply only to the no-argument constructor; build() later overwrites them.
     */
    private int protocolVersion=4;

    private String appId;
    private String token;

    private long timestamp;

    private int threshold=1069;
    public CodeConfig()
    {
    }

    /**
     * Reads int, String, String, long, int, in exactly the order writeToParcel writes them.
     */
    protected CodeConfig(Parcel in)
    {
        protocolVersion=in.readInt();
        appId=in.readString();
        token=in.readString();
        timestamp=in.readLong();
        threshold=in.readInt();
    }

    public int getProtocolVersion()
    {
        return protocolVersion;
    }

    private void setProtocolVersion(int protocolVersion)
    {
        this.protocolVersion=protocolVersion;
    }

    public String getAppId()
    {
        return appId;
    }

    private void setAppId(String appId)
    {
        this.appId=appId;
    }

    public String getToken()
    {
        return token;
    }

    private void setToken(String token)
    {
        this.token=token;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    private void setTimestamp(long timestamp)
    {
        this.timestamp=timestamp;
    }

    public int getThreshold()
    {
        return threshold;
    }

    private void setThreshold(int threshold)
    {
        this.threshold=threshold;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest,int flags)
    {
        dest.writeInt(protocolVersion);
        dest.writeString(appId);
        dest.writeString(token);
        dest.writeLong(timestamp);
        dest.writeInt(threshold);
    }

    /**
     * Collects values and copies them into a new CodeConfig. It offers setters only for threshold,
     * appId and token.
     */
    public static class Builder
    {
        private int protocolVersion;

        private String appId;

        private String token;

        private long timestamp;

        private int threshold;

        public Builder withThreshold(int threshold)
        {
            this.threshold=threshold;
            return this;
        }

        public Builder withAppId(String appId)
        {
            this.appId=appId;
            return this;
        }

        public Builder withToken(String token)
        {
            this.token=token;
            return this;
        }

        /**
         * Copies every builder field, so an unset threshold becomes 0 rather than 1069, and
         * protocolVersion and timestamp always become 0 because the builder has no way to set
         * them.
         */
        public CodeConfig build()
        {
            CodeConfig config=new CodeConfig();
            config.setTimestamp(timestamp);
            config.setThreshold(threshold);
            config.setProtocolVersion(protocolVersion);
            config.setAppId(appId);
            config.setToken(token);
            return config;
        }
    }
}
