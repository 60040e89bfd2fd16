/*
 * Holds the smart-bean count in one shared instance; every change, additions included, goes
 * through setCurrSmartBeans, which also writes the count into the global user info and notifies
 * observers.
 */
package com.iflytek.autonomlearning.utils;

import java.util.Observable;

/**
 * Observable singleton holding the current smart beans; every change notifies observers.
 */
public class SmartBeansManager extends Observable {

    private int currSmartBeans;

    private static SmartBeansManager instance = new SmartBeansManager();

    private SmartBeansManager() {
    }

    public static SmartBeansManager getInstance() {
        return instance;
    }

    public void setCurrSmartBeans(int currSmartBeans) {
        this.currSmartBeans = currSmartBeans;
        GlobalInfo.getUserInfoModel().getData().setSmartbeans(currSmartBeans);
        // Observable ignores notifyObservers unless the object is first marked changed.
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Adds the beans a settlement awarded.
     */
    public void addSmartBeans(int beans) {
        // For example, 10 held plus 5 awarded stores 15.
        setCurrSmartBeans(this.currSmartBeans + beans);
    }

    public int getCurrSmartBeans() {
        return currSmartBeans;
    }
}
