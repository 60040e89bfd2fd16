// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateListener): hears the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 update, 1 no update, 2 no Wi-Fi, 3 time out. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
