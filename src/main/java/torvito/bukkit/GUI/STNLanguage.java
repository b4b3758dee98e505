/*
 * Builds and handles a language menu for players whose title, size, buttons and sounds all come
 * from the plugin's GUI language configuration. getInventory fills a chest with plain items from
 * one section and textured heads from another, then opens it for a player. The two click listeners
 * recognise the menu by its colour-stripped title, cancel the click and match the clicked slot
 * against each configured button. On a match they hand the button key to STNManager, optionally
 * play its sound and close the menu. The static tables must be built before any of this runs,
 * because every config path is assembled from them.
 */
package torvito.bukkit.GUI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;
import torvito.bukkit.material.XMaterial;
import torvito.bukkit.other.XSkull;
import torvito.bukkit.other.XSound;

public class STNLanguage implements Listener {
    /**
     * Field initializers run before the constructor body, so the plugin instance is already set
     * when the constructor reads the title from it.
     */
    private final STNMain plugin = STNMain.getPlugin(STNMain.class);
    /**
     * Read once per instance, so a reloaded title only takes effect for a newly constructed
     * listener.
     */
    final String title;
    private static int[] intConstants;
    private static String[] stringTable;

    static {
        // initStringTable sizes and indexes its array from intConstants, so this call must come
        // first.
        initIntConstants();
        initStringTable();
    }
    
    
    @EventHandler
    public void getInventoryItem(InventoryClickEvent event) {
        // The menu is identified only by title text with colour codes removed, so any other
        // inventory with the same visible title is handled too.
        String strippedTitle = ChatColor.stripColor(title);
        if(ChatColor.stripColor(event.getView().getTitle()).equals(strippedTitle)) {
            if(event.getCurrentItem() != null && event.getSlotType() != null && !event.getCurrentItem().getType().equals(XMaterial.AIR.parseItem())) {
                if(event.getCurrentItem().hasItemMeta()) {
                    // intConstants[1] is the length of a one-character string, so the click is
                    // always cancelled and the button cannot be taken out of the menu.
                    event.setCancelled(intConstants[1] != 0);
                    Player p = (Player) event.getWhoClicked();
                    // Every configured item key is checked against the clicked slot. The loop
                    // keeps going after a match, so if two keys share a slot, each key's command
                    // runs.
                    for(String buttons : plugin.getGUILanguage().getConfigurationSection(stringTable[27]).getKeys(intConstants[0] != 0)) {
                        if(event.getSlot() == plugin.getGUILanguage().getInt(stringTable[28]+buttons+stringTable[29])) {
                            STNManager.getCommandItem(p, buttons);
                            if(plugin.getGUILanguage().getBoolean(stringTable[30]+buttons+stringTable[31])) {
                                XSound.play(p, plugin.getGUILanguage().getString(stringTable[32]+buttons+stringTable[33]));
                            }
                            // The close happens inside the loop, so keys checked later in the same
                            // loop still see the event.
                            p.closeInventory();
                        } else {
                            event.setCancelled(intConstants[1] != 0);
                        }
                    }
                }
            } else {
                // Clicks on empty or air slots of this menu are cancelled too. A non-air item
                // without meta falls through both branches and is left uncancelled.
                event.setCancelled(intConstants[1] != 0);
            }
        }
    }
    
    public STNLanguage() {
        this.title = STNManager.addColors(plugin.getGUILanguage().getString(stringTable[0]));
    }


    /**
     * Mirrors getInventoryItem but reads the head section. Both listeners receive every click, and
     * each acts only on the slots in its own section.
     */
    @EventHandler
    public void getInventorySkull(InventoryClickEvent event) {
        String strippedTitle = ChatColor.stripColor(title);
        if(ChatColor.stripColor(event.getView().getTitle()).equals(strippedTitle)) {
            if(event.getCurrentItem() != null && event.getSlotType() != null && !event.getCurrentItem().getType().equals(XMaterial.AIR.parseItem())) {
                if(event.getCurrentItem().hasItemMeta()) {
                    event.setCancelled(intConstants[1] != 0);
                    Player p = (Player) event.getWhoClicked();
                    for(String buttons : plugin.getGUILanguage().getConfigurationSection(stringTable[20]).getKeys(intConstants[0] != 0)) {
                        if(event.getSlot() == plugin.getGUILanguage().getInt(stringTable[21]+buttons+stringTable[22])) {
                            // The button's key is passed through unchanged, so STNManager decides
                            // what the key means for the player.
                            STNManager.getCommandSkull(p, buttons);
                            if (plugin.getGUILanguage().getBoolean(stringTable[23] + buttons + stringTable[24])) {
                                XSound.play(p, plugin.getGUILanguage().getString(stringTable[25] + buttons + stringTable[26]));
                            }
                            // As with the item handler, a later head key on the same slot still
                            // runs its command after this close.
                            p.closeInventory();
                        } else {
                            event.setCancelled(intConstants[1] != 0);
                        }
                    }
                }
            } else {
                event.setCancelled(intConstants[1] != 0);
            }
        }
    }

    public void getInventory(Player p) {
        // Bukkit rejects chest sizes that are not a multiple of nine, so the configured size must
        // follow that rule.
        Inventory inv = Bukkit.createInventory(null, plugin.getGUILanguage().getInt(stringTable[1]), title);

        //ITEMS INVENTORY
        for (String item : plugin.getGUILanguage().getConfigurationSection(stringTable[2]).getKeys(intConstants[0] != 0)) {
            XMaterial mat = XMaterial.valueOf(plugin.getGUILanguage().getString(stringTable[3] + item + stringTable[4]));
            if (mat == null) {
                // Leaving here skips the remaining entries and never opens the menu for the
                // player.
                return;
            }
            ItemStack it = mat.parseItem();
            ItemMeta itMeta = it.getItemMeta();
            // Placeholders are resolved for this player first, and colours are applied to the
            // result.
            itMeta.setDisplayName(STNManager.addColors(STNManager.setPlaceholders(p, plugin.getGUILanguage().getString(stringTable[5] + item + stringTable[6]))));
            List<String> lore = new ArrayList<>();
            // The lore list is coloured as a whole first, then each line gets player placeholders
            // and is coloured again.
            for (String lines : STNManager.addColors(plugin.getGUILanguage().getStringList(stringTable[7] + item + stringTable[8]))) {
                lore.add(STNManager.addColors(STNManager.setPlaceholders(p, lines)));
            }
            itMeta.setLore(lore);
            it.setItemMeta(itMeta);
            // setItem replaces whatever is in the slot, so a later entry with the same slot wins.
            inv.setItem(plugin.getGUILanguage().getInt(stringTable[9] + item + stringTable[10]), it);
        }

        //SKULLS INVENTORY
        for (String skull : plugin.getGUILanguage().getConfigurationSection(stringTable[11]).getKeys(intConstants[0] != 0)) {
            ItemStack it = XMaterial.PLAYER_HEAD.parseItem();

            // The cast holds because the stack was just made from PLAYER_HEAD.
            SkullMeta itMeta = (SkullMeta) it.getItemMeta();
            itMeta.setDisplayName(STNManager.addColors(STNManager.setPlaceholders(p, plugin.getGUILanguage().getString(stringTable[12] + skull + stringTable[13]))));
            List<String> lore = new ArrayList<>();
            for (String lines : STNManager.addColors(plugin.getGUILanguage().getStringList(stringTable[14] + skull + stringTable[15]))) {
                lore.add(STNManager.addColors(STNManager.setPlaceholders(p, lines)));
            }
            itMeta.setLore(lore);

            // The helper returns the meta to use, so its result must replace itMeta before it is
            // stored on the stack.
            itMeta = XSkull.getTexturesFromUrlValue(itMeta, plugin.getGUILanguage().getString(stringTable[16] + skull + stringTable[17]));

            it.setItemMeta(itMeta);
            inv.setItem(plugin.getGUILanguage().getInt(stringTable[18] + skull + stringTable[19]), it);
        }

        // Opening comes last so the player sees the fully populated inventory.
        p.openInventory(inv);
    }

    private static void initIntConstants() {
        // Holds the indices and sizes the string table and decoders depend on.
        intConstants = new int[35];
        intConstants[0]  = (109 + 116 - 124 + 28 ^ 5 + 81 - 3 + 75)    & (186 + 46 - 97 + 56 ^ 65 + 74 - 108 + 129 ^ -" ".length());
        intConstants[1]  = " ".length();
        intConstants[2]  = "  ".length();
        intConstants[3]  = "   ".length();
        intConstants[4]  = 21 + 136 - 95 + 134 ^ 27 + 71 - -33 + 61;
        intConstants[5]  = 168 + 158 - 266 + 117 ^ 104 + 141 - 152 + 87;
        intConstants[6]  = 14 + 98 - -13 + 56 ^ 58 + 136 - 179 + 164;
        intConstants[7]  = 0x36 ^ 0x9 ^ 0x27 ^ 0x1f;
        intConstants[8]  = 0x4b ^ 0x43;
        intConstants[9]  = 0x98 ^ 0x91;
        intConstants[10] = 0x6f ^ 0x7c ^ 0x5 ^ 0x1c;
        intConstants[11] = 0x99 ^ 0x92;
        intConstants[12] = 0x74 ^ 0xc ^ 0xdf ^ 0xab;
        intConstants[13] = 0x56 ^ 0x25 ^ 0x4 ^ 0x7a;
        intConstants[14] = 0xca ^ 0xc4;
        intConstants[15] = 0x27 ^ 0x29 ^ " ".length();
        intConstants[16] = 0xb2 ^ 0x99 ^ 0xb3 ^ 0x88;
        intConstants[17] = 0xb6 ^ 0xa7;
        intConstants[18] = 1 + 66 - -66 + 81 ^ 20 + 129 - 118 + 165;
        intConstants[19] = 0xb7 ^ 0xa4;
        intConstants[20] = 0x97 ^ 0x83;
        intConstants[21] = 0x96 ^ 0x87 ^ 0x80 ^ 0x84;
        intConstants[22] = 0xdc ^ 0x8d ^ 0xca ^ 0x8d;
        intConstants[23] = 0x41 ^ 0x50 ^ 0x33 ^ 0x35;
        intConstants[24] = 0x30 ^ 0xc ^ 0x64 ^ 0x40;
        intConstants[25] = 0x44 ^ 0x5d;
        intConstants[26] = 0x16 ^ 0xc;
        intConstants[27] = 0xc ^ 0x17;
        intConstants[28] = 176 + 147 - 260 + 120 ^ 59 + 57 - 73 + 128;
        intConstants[29] = 0 ^ 0x1d;
        intConstants[30] = 0x20 ^ 0x3e;
        intConstants[31] = 27 + 35 - 39 + 121 ^ 122 + 100 - 124 + 45;
        intConstants[32] = 75 + 152 - 155 + 94 ^ 46 + 62 - 39 + 65;
        intConstants[33] = 0x2e ^ 0xf;
        intConstants[34] = 0xd8 ^ 0xc4 ^ 0x54 ^ 0x6a;
    }

    private static void initStringTable() {
        // The table length comes from intConstants[34], and every slot is filled by one of the
        // assignments below.
        stringTable = new String[intConstants[34]];
        stringTable[intConstants[0]]  = "Title";
        stringTable[intConstants[1]]  = "Size";
        stringTable[intConstants[2]]  = "Items";
        stringTable[intConstants[3]]  = "Items.";
        stringTable[intConstants[4]]  = ".Material";
        stringTable[intConstants[5]]  = "Items.";
        stringTable[intConstants[6]]  = ".Name";
        stringTable[intConstants[7]]  = "Items.";
        stringTable[intConstants[8]]  = ".Lore";
        stringTable[intConstants[9]]  = "Items.";
        stringTable[intConstants[10]] = ".Slot";
        stringTable[intConstants[11]] = "Skulls";
        stringTable[intConstants[12]] = "Skulls.";
        stringTable[intConstants[13]] = ".Name";
        stringTable[intConstants[14]] = "Skulls.";
        stringTable[intConstants[15]] = ".Lore";
        stringTable[intConstants[16]] = "Skulls.";
        stringTable[intConstants[17]] = ".Texture";
        stringTable[intConstants[18]] = "Skulls.";
        stringTable[intConstants[19]] = ".Slot";
        stringTable[intConstants[20]] = "Skulls";
        stringTable[intConstants[21]] = "Skulls.";
        stringTable[intConstants[22]] = ".Slot";
        stringTable[intConstants[23]] = "Skulls.";
        stringTable[intConstants[24]] = ".Sound.Enabled";
        stringTable[intConstants[25]] = "Skulls.";
        stringTable[intConstants[26]] = ".Sound.Name";
        stringTable[intConstants[27]] = "Items";
        stringTable[intConstants[28]] = "Items.";
        stringTable[intConstants[29]] = ".Slot";
        stringTable[intConstants[30]] = "Items.";
        stringTable[intConstants[31]] = ".Sound.Enabled";
        stringTable[intConstants[32]] = "Items.";
        stringTable[intConstants[33]] = ".Sound.Name";
    }

    // ========================================================
    // String decoding helpers
    // ========================================================
    
    private static String decryptXorBase64(String encodedInput, String key) {
        // The input is Base64-decoded and read as UTF-8 text before the character-wise step.
        byte[] decoded = Base64.getDecoder().decode(encodedInput.getBytes(StandardCharsets.UTF_8));
        String decodedStr = new String(decoded, StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int keyPos = 0;
        for (char c : decodedStr.toCharArray()) {
            // Each decoded char is XORed with the key char at position keyPos modulo the key
            // length. With a three-char key, the fourth char reuses key char 0. An empty key makes
            // the modulo divide by zero, so the key must be non-empty.
            char decryptedChar = (char) (c ^ key.toCharArray()[keyPos % key.length()]);
            result.append(decryptedChar);
            keyPos++;
        }
        return result.toString();
    }
    
    private static String decryptAes(String encrypted, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            // The key text is hashed, so a key of any length yields a fixed-size digest.
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            javax.crypto.SecretKey secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including bad Base64 or a wrong key, is printed and turned into a null
            // result, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
    
    private static String decryptDes(String encrypted, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            // The digest is cut to the length held in intConstants[8] before it is used as the DES
            // key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // As in decryptAes, any failure is printed and the method returns null rather than
            // throwing.
            e.printStackTrace();
            return null;
        }
    }
}
