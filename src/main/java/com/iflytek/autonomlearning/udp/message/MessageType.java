/*
 * String constants placed in the action field of messages; MessageFactory tags the search-begin,
 * ready, search-end, pk-progress and client-end messages with them. Each value is carried as
 * literal text, so editing a constant changes what goes into every message built with it.
 */
package com.iflytek.autonomlearning.udp.message;

public class MessageType {

    public final static String CLIENT_BEGIN_SEARCH_PK_USER = "client search begin";
    public final static String SERVER_END_SEARCH_PK_USER = "server search end";
    public final static String CLIENT_START_PK = "client begin pk ready";
    public final static String CLIENT_END_SEARCH_PK_USER = "client search end";
    public final static String CLIENT_LOGIN_STATUS = "client_login_status";
    public final static String SERVER_START_PK = "server beign pk";
    public final static String PK_MESSAGE = "pk message";
    public final static String SERVER_END_PK = "server end pk";
    public final static String SERVER_COMMON_END_PK = "server common end pk";
    public final static String SERVER_EXCEPTION_END_PK = "server exception end pk";
    public final static String CLIENT_END_PK = "client end pk";
    public final static String NO_PK_USER = "no pk user";
}
