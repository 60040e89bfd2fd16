/*
 * Message built by MessageFactory.createReadyMessage and tagged with the CLIENT_START_PK action.
 */
package com.iflytek.autonomlearning.udp.message;

public class ReadyMessage {
	public String userid;
	public String pkid;
	public int module;
	public int level;
	public String action;
}
