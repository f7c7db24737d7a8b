/*
 * Enum with no constants, so no Luck value can exist.
 */
package tallebex.common.enums;

public enum Luck {
	;
}
