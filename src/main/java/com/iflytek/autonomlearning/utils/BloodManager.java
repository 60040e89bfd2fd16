/*
 * Singleton Observable holding the current blood count; every change marks it changed and notifies
 * observers. setCurrBlood also writes the value into the global user model, whereas deleteBlood
 * only subtracts locally, with no floor at zero.
 */
package com.iflytek.autonomlearning.utils;

import java.util.Observable;

public class BloodManager extends Observable {

    private int currBlood;

    private static BloodManager instance = new BloodManager();

    private BloodManager(){
    }

    public static BloodManager getInstance(){
        return instance;
    }

    public void setCurrBlood(int currBlood) {
        this.currBlood = currBlood;
        GlobalInfo.getUserInfoModel().getData().setBloodcurrent(currBlood);
        this.setChanged();
        this.notifyObservers();
    }

    public void deleteBlood(int usedBlood){
        this.currBlood = this.currBlood - usedBlood;
        this.setChanged();
        this.notifyObservers();
    }

    public int getCurrBlood() {
        return currBlood;
    }
}
