/*
 * Public-field message holding a pk id, an end time, a user id, and an id with an integer result
 * for each side.
 */
package com.iflytek.autonomlearning.udp.message;

public class ClientEndPkMessage {
	public String action;
	public long endTime;
	public String userid;
	public String pkid;
	public UserFrom userFrom;
	public UserTo userTo;
	public static class UserTo{
		public String id;
		public int result;
	}
	public static class UserFrom{
		public String id;
		public int result;
	}
}
