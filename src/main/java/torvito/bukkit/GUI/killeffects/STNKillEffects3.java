/*
 * Builds the third kill-effects chest menu from the plugin's kill-effects-3 configuration and
 * handles clicks in it. getInventory reads Size and every entry under Items (Material, Name, Lore,
 * Slot) and opens the filled menu for one player. The click listener recognises the menu by its
 * colour-stripped title and cancels the click. It then finds the entries whose Slot equals the raw
 * slot, and either runs STNManager.getCommandItemKill3 with the entry key and an optional sound,
 * or closes the menu and sends the no-permission message. The title is read once, in the
 * constructor, and both the menu and the click check use that copy.
 */
package torvito.bukkit.GUI.killeffects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;
import torvito.bukkit.material.XMaterial;
import torvito.bukkit.other.XSound;

public class STNKillEffects3 implements Listener {
    private final STNMain plugin = STNMain.getPlugin(STNMain.class);
    final String title;

    public STNKillEffects3() {
        title = STNManager.addColors(plugin.getKillEffects3().getString("Title"));
    }

    public void getInventory(Player p) {
        FileConfiguration menu = plugin.getKillEffects3();
        Inventory inv = Bukkit.createInventory(null, menu.getInt("Size"), title);
        for (String s : menu.getConfigurationSection("Items").getKeys(false)) {
            XMaterial m = XMaterial.valueOf(menu.getString("Items." + s + ".Material"));
            // XMaterial.valueOf gives null for a missing, empty or unknown Material name, so such
            // an entry is skipped instead of failing the whole menu.
            if (m == null) continue;
            ItemStack item = m.parseItem();
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.setDisplayName(STNManager.addColors(STNManager.setPlaceholders(p, menu.getString("Items." + s + ".Name"))));
            List<String> lore = new ArrayList<>();
            // Colours are applied to the raw lore list and again after placeholders are filled in,
            // so colour codes that a placeholder brings in also take effect.
            for (String listLore : STNManager.addColors(menu.getStringList("Items." + s + ".Lore"))) {
                lore.add(STNManager.addColors(STNManager.setPlaceholders(p, listLore)));
            }
            itemMeta.setLore(lore);
            item.setItemMeta(itemMeta);
            inv.setItem(menu.getInt("Items." + s + ".Slot"), item);
        }
        p.openInventory(inv);
    }

    @EventHandler
    public void getInventoryItem(InventoryClickEvent e) {
        // Comparing the titles without colour codes means clicks in every other inventory view
        // pass through untouched.
        if (!ChatColor.stripColor(e.getView().getTitle()).equals(ChatColor.stripColor(title))) {
            return;
        }
        // Clicks on an empty slot or on air are still cancelled, so nothing can be placed into the
        // menu there.
        if (e.getCurrentItem() == null || e.getSlotType() == null || e.getCurrentItem().getType() == XMaterial.AIR.parseItem().getType()) {
            e.setCancelled(true);
            return;
        }
        if (!e.getCurrentItem().hasItemMeta()) {
            return;
        }
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        FileConfiguration menu = plugin.getKillEffects3();
        for (String s : menu.getConfigurationSection("Items").getKeys(false)) {
            // The raw slot counts the menu's own slots first, so for a 27-slot menu a click in the
            // player's inventory has raw slot 27 or more and matches only an entry configured with
            // such a Slot.
            if (e.getRawSlot() != menu.getInt("Items." + s + ".Slot")) {
                continue;
            }
            // The loop does not stop at the first match, so each entry that shares the clicked
            // Slot is handled in turn.
            if (p.hasPermission(menu.getString("Items." + s + ".Permission"))) {
                STNManager.getCommandItemKill3(p, s);
                if (menu.getBoolean("Items." + s + ".Sound.Enabled"))
                    XSound.play(p, menu.getString("Items." + s + ".Sound.Name"));
            } else {
                p.closeInventory();
                p.sendMessage(STNManager.addColors(STNManager.setPlaceholders(p, plugin.getFileUtils().getMessage("Messages.No-Permission"))));
            }
        }
    }
}
