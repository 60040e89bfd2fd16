/*
 * Built by createSearchEndMessage, where studysection receives that method's studytype argument.
 */
package com.iflytek.autonomlearning.udp.message;

public class SearchEndMessage {
    public String action;
    public String userid;
    public int studysection;
    public int level;
    public int module;
}
