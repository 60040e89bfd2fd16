// Stand-in for iFlytek's Sunflower analytics SDK (com.iflytek.sunflower.entity.UserEntity): the user bound to the
// statistics.
package com.iflytek.sunflower.entity;

public class UserEntity {
    private String uId;
    private String uName;

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }
}
