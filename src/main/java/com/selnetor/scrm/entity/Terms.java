package com.selnetor.scrm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Parcel fields must be written and read in the same order. Adding a field means changing
 * writeToParcel and the Parcel constructor together.
 */
public class Terms implements Parcelable
{
    public static final Creator<Terms> CREATOR = new Creator<Terms>()
    {
        @Override
        public Terms createFromParcel(Parcel in)
        {
            return new Terms(in);
        }

        @Override
        public Terms[] newArray(int size)
        {
            return new Terms[size];
        }
    };
    @SerializedName("first")
    private String                     first;
    @SerializedName("second")
    private String                     second;
    @SerializedName("type")
    private int                        type;
    @SerializedName("describe")
    private String                     describe;
    @SerializedName("rules")
    private ArrayList<Rules>           rules;
    /**
     * Starts as an empty list for the no-arg constructor, but setWhere or the Parcel constructor
     * can leave it null. getWhere does not replace null, unlike getRules.
     */
    @SerializedName("where")
    private ArrayList<Rules>           where = new ArrayList<>();
    @SerializedName("day")
    private String                     day;
    @SerializedName("hour")
    private String                     hour;
    @SerializedName("minute")
    private String                     minute;
    @SerializedName("value")
    private String                     value;
    @SerializedName("marketing_mail_id")
    private long                       marketingMailId;

    public Terms()
    {

    }

    protected Terms(Parcel in)
    {
        first = in.readString();
        second = in.readString();
        type = in.readInt();
        describe = in.readString();
        // Must match the order in writeToParcel: first, second, type, describe, rules, where, day,
        // hour, minute, value, marketingMailId.
        rules = in.createTypedArrayList(Rules.CREATOR);
        where = in.createTypedArrayList(Rules.CREATOR);
        day = in.readString();
        hour = in.readString();
        minute = in.readString();
        value = in.readString();
        marketingMailId = in.readLong();
    }

    public ArrayList<Rules> getWhere()
    {
        return where;
    }

    public void setWhere(ArrayList<Rules> where)
    {
        this.where = where;
    }

    public String getFirst()
    {
        return first;
    }

    public void setFirst(String first)
    {
        this.first = first;
    }

    public String getSecond()
    {
        return second;
    }

    public void setSecond(String second)
    {
        this.second = second;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getDescribe()
    {
        return describe;
    }

    public void setDescribe(String describe)
    {
        this.describe = describe;
    }

    public ArrayList<Rules> getRules()
    {
        // Creates and keeps an empty list on first access, so items added through the returned
        // list persist in this object.
        if (rules == null)
        {
            rules = new ArrayList<>();
        }
        return rules;
    }

    public void setRules(ArrayList<Rules> rules)
    {
        this.rules = rules;
    }

    public String getDay()
    {
        return day;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public String getHour()
    {
        return hour;
    }

    public void setHour(String hour)
    {
        this.hour = hour;
    }

    public String getMinute()
    {
        return minute;
    }

    public void setMinute(String minute)
    {
        this.minute = minute;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public long getMarketingMailId()
    {
        return marketingMailId;
    }

    public void setMarketingMailId(long marketingMailId)
    {
        this.marketingMailId = marketingMailId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(first);
        dest.writeString(second);
        dest.writeInt(type);
        dest.writeString(describe);
        // A null rules list is written as null and read back as null; getRules then replaces it
        // with an empty list.
        dest.writeTypedList(rules);
        dest.writeTypedList(where);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(minute);
        dest.writeString(value);
        dest.writeLong(marketingMailId);
    }
}
