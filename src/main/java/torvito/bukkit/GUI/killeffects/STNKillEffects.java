/*
 * Builds and handles a chest menu of kill effects defined in the plugin's kill-effects config.
 * getInventory creates an inventory whose size and title come from config, then places one item
 * per key of the items section at that key's slot, with its material and with a colored,
 * placeholder-filled name and lore. getInventoryItem recognizes the menu by comparing
 * color-stripped titles and cancels clicks in it. For the key whose slot was clicked, it runs
 * STNManager.getCommandItemKill and an optional sound, or, if the player lacks that key's
 * permission, closes the menu with a message. Config paths come from a static string table filled
 * at class load.
 */
package torvito.bukkit.GUI.killeffects;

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

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;
import torvito.bukkit.material.XMaterial;
import torvito.bukkit.other.XSound;

public class STNKillEffects implements Listener {
    /**
     * Resolved in a field initializer, which runs before the constructor body, so the constructor
     * can already read config through it.
     */
    private final STNMain plugin = (STNMain) STNMain.getPlugin(STNMain.class);
    /**
     * Colored menu title, read once at construction; clicks are matched against this stored value,
     * not the current config.
     */
    final String title;
    /**
     * Filled by the static block before any instance exists; supplies the indexes into
     * decodedStrings and the flags passed to getKeys and setCancelled.
     */
    private static int[] intConstants;
    /**
     * Config path pieces; per-item paths are built as prefix + section key + suffix.
     */
    private static String[] decodedStrings;
    public void getInventory(Player p){
        Inventory inv = Bukkit.createInventory(null, plugin.getKillEffects().getInt(decodedStrings[1]), title);
        // Each key under the items section is one menu entry; intConstants[0] != 0 chooses whether
        // getKeys also descends into nested sections.
        for (String s : plugin.getKillEffects().getConfigurationSection(decodedStrings[2]).getKeys(intConstants[0] != 0)){
            XMaterial m = XMaterial.valueOf(plugin.getKillEffects().getString(decodedStrings[3] + s + decodedStrings[4]));
            // A null material returns from the whole method, so no inventory is opened at all,
            // rather than just this item being skipped.
            if(isNull(m)) return;
            ItemStack item = m.parseItem();
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.setDisplayName(STNManager.addColors(STNManager.setPlaceholders(p,plugin.getKillEffects().getString(decodedStrings[5] + s + decodedStrings[6]))));
            List<String> lore = new ArrayList<>();
            // addColors runs on the raw list and again on each line after setPlaceholders, so text
            // inserted by placeholders also passes through addColors.
            for (String listLore : STNManager.addColors(plugin.getKillEffects().getStringList(decodedStrings[7] + s + decodedStrings[8]))){
                lore.add(STNManager.addColors(STNManager.setPlaceholders(p, listLore)));
            }
            itemMeta.setLore(lore);
            item.setItemMeta(itemMeta);
            // If two keys share a slot, the key visited later overwrites the earlier item.
            inv.setItem(plugin.getKillEffects().getInt(decodedStrings[9] + s + decodedStrings[10]), item);
        }
        p.openInventory(inv);
    }

    /**
     * Relies on decodedStrings being filled, which class initialization guarantees before any
     * constructor runs.
     */
    public STNKillEffects(){
        title = STNManager.addColors(plugin.getKillEffects().getString(decodedStrings[0]));
    }

    @EventHandler
    public void getInventoryItem(InventoryClickEvent e){
        // Colors are stripped from both titles, so the menu is matched by its plain text only.
        String inv = ChatColor.stripColor(title);
        if(isNonZero(ChatColor.stripColor(e.getView().getTitle()).equals(inv) ? 1 : 0) ){
            // Clicks with no current item or no slot type fall to the else branch, which still
            // cancels them; items without meta are left uncancelled.
            if(isNotNull(e.getCurrentItem()) && isNotNull(e.getSlotType()) && !isNonZero(e.getCurrentItem().getType().equals(XMaterial.AIR.parseItem()) ? 1 : 0)){
                if(isNonZero(e.getCurrentItem().hasItemMeta() ? 1 : 0)){
                    // intConstants[1] is the length of a one-space string, so this passes true and
                    // the click cannot move menu items.
                    e.setCancelled(intConstants[1] != 0);
                    // Assumes the clicker is a Player; any other HumanEntity would throw
                    // ClassCastException here.
                    Player p = (Player) e.getWhoClicked();
                    // Every key is checked, so if several keys share the clicked slot, each one
                    // runs its action or its permission message.
                    for (String s : plugin.getKillEffects().getConfigurationSection(decodedStrings[11]).getKeys(intConstants[0] != 0)){
                        if(isEqual(e.getSlot(), plugin.getKillEffects().getInt(decodedStrings[12] + s + decodedStrings[13]))){
                            // The permission path includes the key, so each effect can require its
                            // own node.
                            if(isNonZero(p.hasPermission(plugin.getKillEffects().getString(decodedStrings[14]+ s + decodedStrings[15])) ? 1 : 0)){
                                STNManager.getCommandItemKill(p, s);
                                // The sound plays only when the key's sound-enabled flag is true,
                                // and only after the command has run.
                                if(isNonZero(plugin.getKillEffects().getBoolean(decodedStrings[16] + s +decodedStrings[17]) ? 1 : 0))
                                    XSound.play(p, plugin.getKillEffects().getString(decodedStrings[18] + s + decodedStrings[19]));
                            } else {
                                // Closing first stops further clicks in the menu; the message text
                                // comes from the plugin's messages file, not the kill-effects
                                // config.
                                p.closeInventory();
                                p.sendMessage(STNManager.addColors(STNManager.setPlaceholders(p, plugin.getFileUtils().getMessage(decodedStrings[20]))));
                            }
                        } else {
                            // Runs for every key whose slot differs, so the click stays cancelled
                            // even when no key matches.
                            e.setCancelled(intConstants[1] != 0);
                        }
                    }

                }
            } else {
                e.setCancelled(intConstants[1] != 0);
            }
        }
    }
    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each character with the key's
     * characters in turn, starting at key position intConstants[0] and wrapping through the
     * modulo.
     */
    private static String xorDecode(String encryptedBase64, String key) {
        encryptedBase64 = new String(Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];

        for (char c : encryptedBase64.toCharArray()) {
            char decryptedChar = (char) (c ^ keyChars[keyIndex % keyChars.length]);
            output.append(decryptedChar);
            keyIndex++;
        }

        return String.valueOf(output);
    }
    /**
     * Hashes the key string to make the key bytes, Base64-decodes the text and decrypts it with
     * intConstants[2] as the init mode; any failure prints the stack trace and returns null, so
     * callers must handle null.
     */
    private static String decryptWithDefaultCipher(String encryptedText, String keyString) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptWithDefaultCipher, but Arrays.copyOf cuts or zero-pads the digest to
     * intConstants[8] bytes to form the DES key; it also returns null on failure.
     */
    private static String desDecrypt(String encryptedText, String keyString){
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Small predicates used by the click handler, which turns booleans into 1 or 0 before passing
     * them to isNonZero.
     */
    private static boolean isNull(Object o) { return o == null; }
    private static boolean isNotNull(Object o) {
        return o != null;
    }
    private static boolean isEqual(int o, int f) { return o == f; }
    private static boolean isNonZero(int a) {
        return a != 0;
    }
    // each entry evaluates to its own index (0..21)
    private static void initIntConstants() {
        intConstants = new int[22];
        intConstants[0] = (0x35 ^ 8 ^ (0xc ^ 0x12)) & (0x40 ^ 0x7e ^ (0x88 ^ 0x95) ^ -(" ".length()));
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x2f ^ 0x22 ^ (0x1d ^ 0x14);
        intConstants[5] = 115 + 63 - 135 + 85 ^ 101 + 106 - 77 + 3;
        intConstants[6] = 0x47 ^ 0x41;
        intConstants[7] = 39 + 7 - -118 + 13 ^ 157 + 133 - 176 + 68;
        intConstants[8] = 91 + 133 - 222 + 139 ^ 87 + 91 - 120 + 75;
        intConstants[9] = 0x27 ^ 0x13 ^ (0x3d ^ 0);
        intConstants[10] = 0x3d ^ 0x37;
        intConstants[11] = 180 + 7 - -5 + 12 ^ 3 + 106 - 5 + 95;
        intConstants[12] = 0xdf ^ 0xb9 ^ (0x2f ^ 0x45);
        intConstants[13] = 36 + 129 - 121 + 128 ^ 12 + 17 - -99 + 33;
        intConstants[14] = 71 + 130 - 142 + 72 ^ 37 + 116 - 48 + 36;
        intConstants[15] = 0x1f ^ 0xa ^ (0x63 ^ 0x79);
        intConstants[16] = 0xee ^ 0xb2 ^ (0x89 ^ 0xc5);
        intConstants[17] = 0xf ^ 0x5d ^ (0x37 ^ 0x74);
        intConstants[18] = 0x8a ^ 0x98;
        intConstants[19] = 0xeb ^ 0x88 ^ (0x6e ^ 0x1e);
        intConstants[20] = 15 + 108 - 10 + 18 ^ 76 + 2 - 8 + 81;
        intConstants[21] = 0x6e ^ 0x7b;
    }
    static {
        // initIntConstants must run first, because the string table's size and every index it
        // writes come from intConstants.
        initIntConstants();
        initStringTable();
    }
    private static void initStringTable() {
        // The array length is intConstants[21]; an index outside it would throw during class load,
        // and the listener class would then fail to initialize.
        decodedStrings = new String[intConstants[21]];
        decodedStrings[intConstants[0]] = "Title";
        decodedStrings[intConstants[1]] = "Size";
        decodedStrings[intConstants[2]] = "Items";
        decodedStrings[intConstants[3]] = "Items.";
        // Entries with a leading or trailing dot are wrapped around a section key, e.g. "Items." +
        // "fire" + ".Slot" gives the path Items.fire.Slot.
        decodedStrings[intConstants[4]] = ".Material";
        decodedStrings[intConstants[5]] = "Items.";
        decodedStrings[intConstants[6]] = ".Name";
        decodedStrings[intConstants[7]] = "Items.";
        decodedStrings[intConstants[8]] = ".Lore";
        decodedStrings[intConstants[9]] = "Items.";
        decodedStrings[intConstants[10]] = ".Slot";
        decodedStrings[intConstants[11]] = "Items";
        decodedStrings[intConstants[12]] = "Items.";
        decodedStrings[intConstants[13]] = ".Slot";
        decodedStrings[intConstants[14]] = "Items.";
        decodedStrings[intConstants[15]] = ".Permission";
        decodedStrings[intConstants[16]] = "Items.";
        decodedStrings[intConstants[17]] = ".Sound.Enabled";
        decodedStrings[intConstants[18]] = "Items.";
        decodedStrings[intConstants[19]] = ".Sound.Name";
        decodedStrings[intConstants[20]] = "Messages.No-Permission";
    }
}
