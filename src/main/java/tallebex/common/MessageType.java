/*
 * Empty interface grouping the client and server message kinds under one type.
 */
package tallebex.common;

public interface MessageType {

}
