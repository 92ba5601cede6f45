/*
 * Holds one selectable attribute for a flow trigger: a key and, under the JSON key value, a list
 * of Value options, each with its own key, display value and first character.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程触发条件的可选属性
 */
public class CycleList {
    @SerializedName("key")
    private String key;
    /**
     * Despite its name, value is a list of options, not a single string.
     */
    @SerializedName("value")
    private ArrayList<Value> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<Value> getValue() {
        return value;
    }

    public void setValue(ArrayList<Value> value) {
        this.value = value;
    }

    public static class Value {
        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;
        @SerializedName("first_character")
        private String firstCharacter;
        private boolean select;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getFirstCharacter() {
            return firstCharacter;
        }

        public void setFirstCharacter(String firstCharacter) {
            this.firstCharacter = firstCharacter;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

    }

}
