// Stand-in for Umeng's update SDK (com.umeng.update.UpdateResponse), discontinued: the update found, if any.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String updateLog;
    public String version;
    public String path;
}
