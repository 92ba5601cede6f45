/*
 * Holds one term as a mutable bean whose JSON names are fixed by Gson @SerializedName annotations
 * and which can also be passed between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor move the same twelve fields in the same order, and both leave out
 * indexOr and indexAnd. Those two fields are transient, so Gson skips them as well; after a JSON
 * or Parcel round trip they are 0 until set again.
 */
package com.selnetor.scrm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Term implements Parcelable
{
    /**
     * Android uses this to rebuild Term objects from a Parcel through the protected constructor,
     * and newArray to allocate typed arrays.
     */
    public static final Creator<Term> CREATOR = new Creator<Term>()
    {
        @Override
        public Term createFromParcel(Parcel in)
        {
            return new Term(in);
        }

        @Override
        public Term[] newArray(int size)
        {
            return new Term[size];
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
     * Initialised so that a Term built through any constructor starts with an empty list; the
     * Parcel constructor then replaces it with whatever was written, which may be null.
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
    @SerializedName("extras")
    private ArrayList<Rules>           extras;
    /**
     * Position of this term in its flow item: group (or) and place in the group (and). Local only.
     */
    private transient int              indexOr;
    private transient int              indexAnd;
    @SerializedName("marketing_mail_id")
    private long                       marketingMailId;

    /**
     * No-argument constructor, as used by Gson; indexOr and indexAnd stay 0.
     */
    public Term()
    {

    }

    /**
     * Sets only the position fields; every JSON field keeps its default (null or 0), and where is
     * an empty list.
     */
    public Term(int indexOr, int indexAnd)
    {
        this.indexOr = indexOr;
        this.indexAnd = indexAnd;
    }

    protected Term(Parcel in)
    {
        first = in.readString();
        second = in.readString();
        type = in.readInt();
        describe = in.readString();
        // Must match the order in writeToParcel: first, second, type, describe, rules, where, day,
        // hour, minute, value, extras, marketingMailId.
        rules = in.createTypedArrayList(Rules.CREATOR);
        where = in.createTypedArrayList(Rules.CREATOR);
        day = in.readString();
        hour = in.readString();
        minute = in.readString();
        value = in.readString();
        extras = in.createTypedArrayList(Rules.CREATOR);
        // Read last because writeToParcel writes it last; reading it as a long keeps the id's full
        // 64-bit range.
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

    /**
     * Creates and stores an empty list on the first call, so changes to the returned list stay on
     * this Term; getWhere and getExtras return their field as is, which may be null.
     */
    public ArrayList<Rules> getRules()
    {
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

    public ArrayList<Rules> getExtras()
    {
        return extras;
    }

    public void setExtras(ArrayList<Rules> extras)
    {
        this.extras = extras;
    }

    public int getIndexOr()
    {
        return indexOr;
    }

    public void setIndexOr(int indexOr)
    {
        this.indexOr = indexOr;
    }

    public int getIndexAnd()
    {
        return indexAnd;
    }

    public void setIndexAnd(int indexAnd)
    {
        this.indexAnd = indexAnd;
    }

    @Override
    public int describeContents()
    {
        // 0 declares that none of the written fields carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(first);
        dest.writeString(second);
        dest.writeInt(type);
        dest.writeString(describe);
        // The lists are written straight from the fields, not through getRules, so a null rules,
        // where or extras list stays null and reads back as null in the Parcel constructor.
        dest.writeTypedList(rules);
        dest.writeTypedList(where);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(minute);
        dest.writeString(value);
        dest.writeTypedList(extras);
        dest.writeLong(marketingMailId);
    }
}
