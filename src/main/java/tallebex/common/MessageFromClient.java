/*
 * Kinds of request a client can send to the server.
 */
package tallebex.common;

import java.io.Serializable;

public enum MessageFromClient implements MessageType, Serializable {
	ROOMS_LIST,
	JOIN_ROOM,
	REQUEST_MAP,
	REQUEST_DIG,
	REQUEST_DIG_RESULT,
	CHAT_SEND_TEXT,
	REQUEST_SALES,
	BUY_NOW,
	SELL_NOW
}
