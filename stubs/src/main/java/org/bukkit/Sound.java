// Stand-in for Spigot 1.16.5's org.bukkit.Sound: the sounds STN's menus use; XSeries reads them through values().
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO
}
