/*
 * Serializable pair of int counters, exp and smartBeans, with plain getters and setters. The
 * values are not range-checked and may be negative.
 */
package com.iflytek.studenthomework.errorbook.entity;

import java.io.Serializable;

public class RewardEntity implements Serializable {
    //经验
    private int exp;
    //智能豆
    private int smartBeans;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getSmartBeans() {
        return smartBeans;
    }

    public void setSmartBeans(int smartBeans) {
        this.smartBeans = smartBeans;
    }
}
