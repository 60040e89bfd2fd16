/*
 * Public-field envelope for a UDP battle message. It holds a battle id, an action with a type and
 * a name, sender and receiver profiles, a PkQuestionRightMessage body and a status.
 */
package com.iflytek.autonomlearning.model;

import com.iflytek.autonomlearning.udp.message.PkQuestionRightMessage;

public class UdpMessageModel {

    public String pkid;
    public ActionBean action;
    public UserFromBean userFrom;
    public UserToBean userTo;
    public PkQuestionRightMessage messageContent;
    public int status;


    public static class ActionBean {
        /**
         * type : 1
         * action : connect
         */

        public int type;
        public String action;
    }

    /**
     * UserFromBean and UserToBean declare identical fields but are separate types, so a value of
     * one cannot be assigned to the other.
     */
    public static class UserFromBean {
        public String userid;
        public String username;
        public String avator;
        public String school;
        public int level;
        public int bean;
        public int module;
        public int userLevel;

    }

    public static class UserToBean {
        public String userid;
        public String username;
        public String avator;
        public String school;
        public int level;
        public int bean;
        public int module;
        public int userLevel;
    }
}
