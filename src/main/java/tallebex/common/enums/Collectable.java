/*
 * Interface shared by Gem and Relic, so Result can hold either kind of find.
 */
package tallebex.common.enums;

public interface Collectable {

}
