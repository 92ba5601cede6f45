/*
 * Parcelable wrapper around one list of Rules: writeTypedList writes the list, and
 * createTypedArrayList reads it back in the protected constructor. getRules creates and stores an
 * empty list when none is set, so callers can add to it directly; a null list written to a parcel
 * reads back as null until getRules is called.
 */
package com.selnetor.scrm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TriggerList implements Parcelable {
    public static final Creator<TriggerList> CREATOR = new Creator<TriggerList>() {
        @Override
        public TriggerList createFromParcel(Parcel in) {
            return new TriggerList(in);
        }

        @Override
        public TriggerList[] newArray(int size) {
            return new TriggerList[size];
        }
    };
    private ArrayList<Rules> rules;

    public ArrayList<Rules> getRules() {
        if (rules == null) {
            rules = new ArrayList<>();
        }
        return rules;
    }

    public void setRules(ArrayList<Rules> rules) {
        this.rules = rules;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(rules);
    }

    public TriggerList() {

    }

    protected TriggerList(Parcel in) {
        rules = in.createTypedArrayList(Rules.CREATOR);
    }
}
