/*
 * Static builders that copy their arguments into the public fields of a message class and stamp
 * the matching MessageType action string. The search, ready and search-end builders return bare
 * message objects. The two pk-progress builders wrap a PkQuestionRightMessage in a UdpMessageModel
 * whose ActionBean carries PK_MESSAGE. The factory keeps no state, and each call returns a new
 * object.
 */
package com.iflytek.autonomlearning.udp.message;

import com.iflytek.autonomlearning.model.UdpMessageModel;

import java.util.Date;

public class MessageFactory {

    /**
     * Tags the message CLIENT_BEGIN_SEARCH_PK_USER and copies the arguments into same-named fields
     * without checks, so a null userid stays null.
     */
    public static ConcreteMessage createSearchMessage(String userid, int studySection, int module, int level) {
        ConcreteMessage con = new ConcreteMessage();
        con.userid = userid;
        con.studySection = studySection;
        con.level = level;
        con.module = module;
        con.action = MessageType.CLIENT_BEGIN_SEARCH_PK_USER;
        return con;
    }

    public static ReadyMessage createReadyMessage(String userid, String pkid, int module, int level) {
        ReadyMessage ready = new ReadyMessage();
        ready.userid = userid;
        ready.pkid = pkid;
        ready.module = module;
        ready.level = level;
        ready.action = MessageType.CLIENT_START_PK;
        return ready;
    }

    /**
     * The studytype argument lands in the studysection field, and the message is tagged
     * CLIENT_END_SEARCH_PK_USER.
     */
    public static SearchEndMessage createSearchEndMessage(String userid, int studytype, int module, int level) {
        SearchEndMessage se = new SearchEndMessage();
        se.action = MessageType.CLIENT_END_SEARCH_PK_USER;
        se.userid = userid;
        se.level = level;
        se.module = module;
        se.studysection = studytype;
        return se;
    }

    /**
     * Sets isCorrect and leaves score at its default 0. Only currTime is not supplied by the
     * caller.
     */
    public static UdpMessageModel creatPkMessage(boolean isCorrect, int right_count, int wrong_count, int done_count,
                                                 String userFromId, String userToId, long startTime) {
        PkQuestionRightMessage pk = new PkQuestionRightMessage();
        pk.isCorrect = isCorrect;
        pk.right_count = right_count;
        pk.wrong_count = wrong_count;
        pk.done_count = done_count;
        pk.userFromId = userFromId;
        pk.userToId = userToId;
        pk.startTime = startTime;
        // currTime is read from the clock at build time, in epoch milliseconds, while startTime is
        // passed through unchanged from the caller.
        pk.currTime = new Date().getTime();
        UdpMessageModel mud = new UdpMessageModel();
        UdpMessageModel.ActionBean ac = new UdpMessageModel.ActionBean();
        ac.action = MessageType.PK_MESSAGE;
        mud.action = ac;
        mud.messageContent = pk;
        return mud;
    }

    /**
     * Same as creatPkMessage except that it sets score instead of isCorrect, which stays false.
     */
    public static UdpMessageModel creatPkMessageForest(int score, int right_count, int wrong_count, int done_count,
                                                       String userFromId, String userToId, long startTime) {
        PkQuestionRightMessage pk = new PkQuestionRightMessage();
        pk.score = score;
        pk.right_count = right_count;
        pk.wrong_count = wrong_count;
        pk.done_count = done_count;
        pk.userFromId = userFromId;
        pk.userToId = userToId;
        pk.startTime = startTime;
        pk.currTime = new Date().getTime();
        UdpMessageModel mud = new UdpMessageModel();
        UdpMessageModel.ActionBean ac = new UdpMessageModel.ActionBean();
        ac.action = MessageType.PK_MESSAGE;
        mud.action = ac;
        mud.messageContent = pk;
        return mud;
    }

    /**
     * The first player aId fills both userid and userFrom, and bId appears only in userTo.
     * Example: ("p1", "a", 3, "b", 5, t) yields userid "a", userFrom {a, 3}, userTo {b, 5}, pkid
     * "p1" and endTime t.
     */
    public static ClientEndPkMessage createClientEndPkMessage(
            String pkId, String aId, int aRight, String bId,
            int bRight, long endTime) {
        ClientEndPkMessage message = new ClientEndPkMessage();
        message.action = MessageType.CLIENT_END_PK;
        message.endTime = endTime;
        message.userid = aId;
        message.pkid = pkId;
        ClientEndPkMessage.UserFrom from = new ClientEndPkMessage.UserFrom();
        from.id = aId;
        from.result = aRight;
        message.userFrom = from;
        ClientEndPkMessage.UserTo to = new ClientEndPkMessage.UserTo();
        to.id = bId;
        to.result = bRight;
        message.userTo = to;
        return message;
    }
}
