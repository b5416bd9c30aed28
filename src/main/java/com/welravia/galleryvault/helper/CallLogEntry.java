/*
 * Holds one call log row, or a run of merged rows, as a serializable value. The id field holds one
 * row id or several joined by commas, and count says how many rows the entry stands for. Only id
 * and count can change after construction.
 */
package com.welravia.galleryvault.helper;

import java.io.Serializable;

public class CallLogEntry implements Serializable {
    String id;
    String number;
    String date;
    String type;
    String numberType;
    int count;

    public CallLogEntry(String id, String number, String date, String type, String numberType, int count) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.type = type;

        this.numberType = numberType;
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getNumberType() {
        return numberType;
    }

    public int getCount() {
        return count;
    }
}
