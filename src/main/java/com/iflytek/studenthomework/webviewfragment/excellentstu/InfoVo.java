/*
 * Holds one student's homework as a flat record in the detail screen's previous/next order, built
 * from a subject group plus one of its entries.
 */
package com.iflytek.studenthomework.webviewfragment.excellentstu;

/**
 * getAllStuInfo makes one of these per entry, and the detail screen keeps them in a list that it
 * searches by mianId and shwId.
 */
public class InfoVo {
    
    /**
     * Filled from the group's typeId; the detail screen matches it together with shwId against its
     * current ids to find its position.
     */
    private String mianId ;//主作业id
    private String studentId ;//学生id
    private String shwId ; //每次作业次数id
    
    private String workType ;//作业类型
    /**
     * The detail screen uses "0" here to pick the image pager; any other value selects the audio
     * pages.
     */
    private String voiceType ;//是否带语音
    /**
     * Subject text copied from the group; used as the placeholder title when a student has no
     * pages.
     */
    private String type ;
    
    public InfoVo() {
        super();
    }
    
    public InfoVo(String mianId, String studentId, String shwId, String workType, String voiceType, String type) {
	super();
	this.mianId = mianId;
	this.studentId = studentId;
	this.shwId = shwId;
	this.workType = workType;
	this.voiceType = voiceType;
	this.type = type;
    }

    public String getMianId() {
        return mianId;
    }

    public void setMianId(String mianId) {
        this.mianId = mianId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getShwId() {
        return shwId;
    }

    public void setShwId(String shwId) {
        this.shwId = shwId;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
