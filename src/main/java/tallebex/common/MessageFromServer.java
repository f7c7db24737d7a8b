/*
 * Kinds of reply and notice the server sends to clients; they share the MessageType interface with
 * the client kinds.
 */
package tallebex.common;

import java.io.Serializable;

public enum MessageFromServer implements MessageType, Serializable {
	ROOMS_LIST,
	JOIN_ROOM,
	SEND_MAP,
	ANSWER_DIG,
	RESULT_DIG,
	INFO_PLAYER_JOINED_ROOM,
	EXISTING_NICKNAME,
	CHAT_BROADCAST_MESSAGE,
	INFO_PLAYER_JOIN,
	INFO_PLAYER_LEFT,
	SALES_LIST,
	BUY_SUCCESSFUL,
	SALE_EXPIRED,
	SELL_SUCCESSFUL;
}
