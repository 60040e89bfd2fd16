package com.iflytek.commonlibrary.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The lectures bought in this session, so lists show them as bought before they reload.
 */
public enum BuyData {
    INSTANCE;

    private final Set<String> mBought = new HashSet<>();

    public void addBuy(String lectureId) {
        mBought.add(lectureId);
    }

    public boolean isBuy(String lectureId) {
        return mBought.contains(lectureId);
    }

    public void clear() {
        mBought.clear();
    }
}
