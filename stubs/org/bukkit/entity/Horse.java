/* Paper 1.16.5 API stand-in (README: stubs) */
package org.bukkit.entity;

import org.bukkit.inventory.HorseInventory;

public interface Horse extends AbstractHorse {
    void setColor(Color color);
    void setStyle(Style style);
    @Override
    HorseInventory getInventory();

    enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }

    enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }
}
