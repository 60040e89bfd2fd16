/*
 * Serializable pair of RewardEntity values, stored as thisX and total.
 */
package com.iflytek.studenthomework.errorbook.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardBean implements Serializable {
    /**
     * this is a Java reserved word, so the field is named thisX and Gson maps the JSON key this
     * onto it.
     */
    @SerializedName(value = "this")
    private RewardEntity thisX;
    private RewardEntity total;

    public RewardEntity getThisX() {
        return thisX;
    }

    public void setThisX(RewardEntity thisX) {
        this.thisX = thisX;
    }

    public RewardEntity getTotal() {
        return total;
    }

    public void setTotal(RewardEntity total) {
        this.total = total;
    }
}
