/*
 * Carries one boolean telling whether the experience entry is shown; it starts true, but the only
 * constructor overwrites it with its argument.
 */
package com.iflytek.studenthomework.login.event;

/**
 * Function:体验入口显示状态事件
 */

public class ExperienceShowEvent {
    private boolean experienceShow = true;

    public ExperienceShowEvent(boolean experienceShow) {
        this.experienceShow = experienceShow;
    }

    public boolean isExperienceShow() {
        return experienceShow;
    }

    public void setExperienceShow(boolean experienceShow) {
        this.experienceShow = experienceShow;
    }
}
