/*
 * Plain holder that pairs a string id with a RewardBean. Both fields are set and read only through
 * plain getters and setters, with no checks.
 */
package com.iflytek.studenthomework.errorbook.entity;

public class AddWrongQueResultEntity {
    private String wrongqueId;
    private RewardBean reward;

    public String getWrongqueId() {
        return wrongqueId;
    }

    public void setWrongqueId(String wrongqueId) {
        this.wrongqueId = wrongqueId;
    }

    public RewardBean getReward() {
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }
}
