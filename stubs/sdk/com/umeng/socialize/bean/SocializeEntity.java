// Stand-in for the old Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): what was shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
