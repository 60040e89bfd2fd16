package com.iflytek.autonomlearning.udp.message;

/**
 * Per-answer PK progress, filled by MessageFactory and carried as UdpMessageModel content.
 */
public class PkQuestionRightMessage {
    public boolean isCorrect;
    public int score;//积分
    public long startTime;//开始PK的时间
    public long currTime;//当前的时间
    public int right_count;//答对数
    public int wrong_count;//答错数
    public int done_count;//总数
    public String userFromId;//开始PK的人
    public String userToId;//被邀请开始PK的人
}
