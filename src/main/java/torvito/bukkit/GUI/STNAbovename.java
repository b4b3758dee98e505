/*
 * Builds a chest menu from the plugin's abovename configuration and reacts to clicks on it. The
 * constructor reads the colored menu title, getInventory fills one item per key under the Items
 * section and opens the menu, and the click handler matches the clicked slot back to an Items key
 * to run its command, sound and message. Both methods build configuration paths from a static
 * table of fragments, which the static initializer fills before any instance exists. The handler
 * recognizes the menu only by comparing color-stripped titles, so it depends on the same title the
 * constructor stored.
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

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;
import torvito.bukkit.material.XMaterial;
import torvito.bukkit.other.XSound;

/**
 * Only handles clicks once an instance is registered as a Bukkit listener, and must be created
 * after STNMain is enabled because the plugin field is read during construction.
 */
public class STNAbovename implements Listener
{
    /**
     * Index table whose entries pick slots in stringTable and also serve as small constants such
     * as deep-key flags and cipher modes.
     */
    private static int[] intTable;
    /**
     * Configuration path fragments; most are used in pairs around an item key, as in "Items." +
     * key + ".Slot".
     */
    private static String[] stringTable;
    /**
     * JavaPlugin.getPlugin returns the registered STNMain instance; field initializers run before
     * the constructor body, so the constructor can already use it.
     */
    private final STNMain plugin = STNMain.getPlugin(STNMain.class);
    /**
     * Colored title kept so menus opened later and clicks checked later compare against the same
     * text.
     */
    final String title;

    // The string table is decoded with indexes from the int table, so the ints come first
    static {
        initInts();
        initStrings();
    }
    
    public void getInventory(Player player) {
        // Menu size comes from the Size key; Bukkit rejects chest sizes that are not a multiple of
        // nine, so that key must hold one.
        final Inventory inventory = Bukkit.createInventory(null, this.plugin.getAbovename().getInt(STNAbovename.stringTable[STNAbovename.intTable[1]]), this.title);
        // Iterates the keys of the Items section; the section must exist, since a missing one
        // makes getConfigurationSection return null and this call fails.
        for (final String i : this.plugin.getAbovename().getConfigurationSection(STNAbovename.stringTable[STNAbovename.intTable[2]]).getKeys(STNAbovename.intTable[0] != 0)) {
            // For a key named vip the path read is "Items.vip.Material", the fragment pair stored
            // by initStrings at the same two indexes.
            final XMaterial getitem = XMaterial.valueOf(this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[3]] + i + STNAbovename.stringTable[STNAbovename.intTable[4]]));
            // A null material abandons the whole menu: items after this key are not placed and the
            // player sees nothing opened.
            if (isNull(getitem)) {
                return;
            }
            final ItemStack item = getitem.parseItem();
            final ItemMeta meta = item.getItemMeta();
            // The name from Items.<key>.Name has player placeholders filled first, then color
            // codes applied.
            meta.setDisplayName(STNManager.addColors(STNManager.setPlaceholders(player, this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[5]] + i + STNAbovename.stringTable[STNAbovename.intTable[6]]))));
            final List<String> lore = new ArrayList<String>();
            // Lore lines are colored before placeholders, then colored again after, so codes that
            // placeholders introduce are also translated.
            for (String lores : STNManager.addColors(this.plugin.getAbovename().getStringList(STNAbovename.stringTable[STNAbovename.intTable[7]] + i + STNAbovename.stringTable[STNAbovename.intTable[8]]))) {
                // For key vip the token is "%vip%", handed to replacePlaceholder with the colored
                // text of Items.vip.Prefix.
                lores = STNManager.replacePlaceholder(lores, STNAbovename.stringTable[STNAbovename.intTable[9]] + i + STNAbovename.stringTable[STNAbovename.intTable[10]], STNManager.addColors(this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[11]] + i + STNAbovename.stringTable[STNAbovename.intTable[12]])));
                lore.add(STNManager.addColors(STNManager.setPlaceholders(player, lores)));
                "".length();
                "".length();
                if (((158 + 79 - 122 + 72 ^ 100 + 77 - 124 + 77) & (0x5b ^ 0x42 ^ (0x37 ^ 0x17) ^ -" ".length())) >= "  ".length()) {
                    return;
                }
                continue;
            }
            // Bukkit's getItemMeta hands back a copy, so the edited meta has to be written back
            // with setItemMeta or the name and lore are lost.
            meta.setLore(lore);
            item.setItemMeta(meta);
            "".length();
            // Slot comes from Items.<key>.Slot; two keys with the same slot leave only the one
            // iterated later.
            inventory.setItem(this.plugin.getAbovename().getInt(STNAbovename.stringTable[STNAbovename.intTable[13]] + i + STNAbovename.stringTable[STNAbovename.intTable[14]]), item);
            "".length();
            if (" ".length() == "   ".length()) {
                return;
            }
        }
        // Opened only after every key has been placed, so the player never sees a half-filled
        // menu.
        player.openInventory(inventory);
        "".length();
    }
    
    /**
     * Handles every inventory click on the server and acts only on views whose plain title matches
     * this menu.
     */
    @EventHandler
    public void getInventoryItem(final InventoryClickEvent event) {
        final String plainTitle = ChatColor.stripColor(this.title);
        // Stripping colors on both sides lets a title match even if its color codes differ from
        // the stored one.
        if (ChatColor.stripColor(event.getView().getTitle()).equals(plainTitle)) {
            // Null items, null slot types and air skip item handling and fall to the else branch
            // below, which cancels the click.
            if (isNotNull(event.getCurrentItem()) && isNotNull(event.getSlotType()) && !event.getCurrentItem().getType().equals(XMaterial.AIR.parseItem().getType())) {
                // Items without meta are neither cancelled nor handled.
                if (event.getCurrentItem().hasItemMeta()) {
                    // Cancelling first keeps the item in the menu whatever happens in the loop
                    // that follows.
                    event.setCancelled(STNAbovename.intTable[1] != 0);
                    final Player player = (Player)event.getWhoClicked();
                    for (final String i : this.plugin.getAbovename().getConfigurationSection(STNAbovename.stringTable[STNAbovename.intTable[15]]).getKeys(STNAbovename.intTable[0] != 0)) {
                        // Compares the clicked slot with each key's Items.<key>.Slot; only a
                        // matching key's actions run.
                        if (isEqual(event.getSlot(), this.plugin.getAbovename().getInt(STNAbovename.stringTable[STNAbovename.intTable[16]] + i + STNAbovename.stringTable[STNAbovename.intTable[17]]))) {
                            // Permission node is read per key from Items.<key>.Permission.
                            if (player.hasPermission(this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[18]] + i + STNAbovename.stringTable[STNAbovename.intTable[19]]))) {
                                // The key's command runs before any sound or message, and only
                                // when the permission check passes.
                                STNManager.getCommandAbovename(player, i);
                                if (this.plugin.getAbovename().getBoolean(STNAbovename.stringTable[STNAbovename.intTable[20]] + i + STNAbovename.stringTable[STNAbovename.intTable[21]])) {
                                    // Plays Items.<key>.Sound.Name only when
                                    // Items.<key>.Sound.Enabled is true.
                                    XSound.play(player, this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[22]] + i + STNAbovename.stringTable[STNAbovename.intTable[23]]));
                                    "".length();
                                }
                                if (this.plugin.getAbovename().getBoolean(STNAbovename.stringTable[STNAbovename.intTable[24]] + i + STNAbovename.stringTable[STNAbovename.intTable[25]])) {
                                    // The message text gets placeholders and colors, then
                                    // String.replace swaps every literal "%<key>%" for the
                                    // processed prefix of that same key.
                                    player.sendMessage(STNManager.addColors(STNManager.setPlaceholders(player, this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[26]] + i + STNAbovename.stringTable[STNAbovename.intTable[27]]))).replace(STNAbovename.stringTable[STNAbovename.intTable[28]] + i + STNAbovename.stringTable[STNAbovename.intTable[29]], STNManager.addColors(STNManager.setPlaceholders(player, this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[30]] + i + STNAbovename.stringTable[STNAbovename.intTable[31]])))));
                                    "".length();
                                    if ("  ".length() > (0xA3 ^ 0xA7)) {
                                        return;
                                    }
                                    continue;
                                }
                            }
                            else if (this.plugin.getAbovename().getBoolean(STNAbovename.stringTable[STNAbovename.intTable[32]] + i + STNAbovename.stringTable[STNAbovename.intTable[33]])) {
                                XSound.play(player, this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[34]] + i + STNAbovename.stringTable[STNAbovename.intTable[35]]));
                                "".length();
                                "".length();
                                if (null != null) {
                                    return;
                                }
                            }
                        }
                        else {
                            // Keys whose slot does not match set the event cancelled again, so it
                            // stays cancelled however many keys are checked.
                            event.setCancelled(STNAbovename.intTable[1] != 0);
                        }
                        "".length();
                        if (" ".length() > (0x14 ^ 0x10)) {
                            return;
                        }
                    }
                }
            }
            else {
                // Clicks on empty slots or air in the menu are cancelled too, so nothing can be
                // placed into the menu there.
                event.setCancelled(STNAbovename.intTable[1] != 0);
                "".length();
                if ("   ".length() > (0x68 ^ 0x6C)) {
                    return;
                }
            }
        }
    }
    
    /**
     * The static tables already exist here because class initialization runs before the first
     * constructor call.
     */
    public STNAbovename() {
        // Reads the Title key; the stored value is colored once here and reused by both the menu
        // and the click check.
        this.title = STNManager.addColors(this.plugin.getAbovename().getString(STNAbovename.stringTable[STNAbovename.intTable[0]]));
    }
    
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
    
    /**
     * Each fragment is stored through an index-table lookup, so the readers must use exactly the
     * same index expression to fetch it; the array length itself comes from the last index entry.
     */
    private static void initStrings() {
        (STNAbovename.stringTable = new String[STNAbovename.intTable[36]])[STNAbovename.intTable[0]] = "Title";
        STNAbovename.stringTable[STNAbovename.intTable[1]] = "Size";
        STNAbovename.stringTable[STNAbovename.intTable[2]] = "Items";
        STNAbovename.stringTable[STNAbovename.intTable[3]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[4]] = ".Material";
        STNAbovename.stringTable[STNAbovename.intTable[5]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[6]] = ".Name";
        STNAbovename.stringTable[STNAbovename.intTable[7]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[8]] = ".Lore";
        STNAbovename.stringTable[STNAbovename.intTable[9]] = "%";
        STNAbovename.stringTable[STNAbovename.intTable[10]] = "%";
        STNAbovename.stringTable[STNAbovename.intTable[11]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[12]] = ".Prefix";
        STNAbovename.stringTable[STNAbovename.intTable[13]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[14]] = ".Slot";
        STNAbovename.stringTable[STNAbovename.intTable[15]] = "Items";
        STNAbovename.stringTable[STNAbovename.intTable[16]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[17]] = ".Slot";
        STNAbovename.stringTable[STNAbovename.intTable[18]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[19]] = ".Permission";
        STNAbovename.stringTable[STNAbovename.intTable[20]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[21]] = ".Sound.Enabled";
        STNAbovename.stringTable[STNAbovename.intTable[22]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[23]] = ".Sound.Name";
        STNAbovename.stringTable[STNAbovename.intTable[24]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[25]] = ".Message.Enabled";
        STNAbovename.stringTable[STNAbovename.intTable[26]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[27]] = ".Message.Text";
        STNAbovename.stringTable[STNAbovename.intTable[28]] = "%";
        STNAbovename.stringTable[STNAbovename.intTable[29]] = "%";
        STNAbovename.stringTable[STNAbovename.intTable[30]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[31]] = ".Prefix";
        STNAbovename.stringTable[STNAbovename.intTable[32]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[33]] = ".Denied-Sound.Enabled";
        STNAbovename.stringTable[STNAbovename.intTable[34]] = "Items.";
        STNAbovename.stringTable[STNAbovename.intTable[35]] = ".Denied-Sound.Name";
    }
    
    private static boolean toBool(final int n) {
        return n != 0;
    }
    
    private static String decryptAes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(STNAbovename.intTable[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), STNAbovename.intTable[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(STNAbovename.intTable[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Builds the index table with room for indexes 0 through 36; the last entry sizes the string
     * table, so this has to run before initStrings.
     */
    private static void initInts() {
        (STNAbovename.intTable = new int[0x25])[0] = (0x83 ^ 0xa5 ^ (0x99 ^ 0xba)) & (125 + 64 - 131 + 105 ^ 125 + 117 - 168 + 92 ^ -" ".length());
        STNAbovename.intTable[1] = " ".length();
        STNAbovename.intTable[2] = "  ".length();
        STNAbovename.intTable[3] = "   ".length();
        STNAbovename.intTable[4] = 0x40 ^ 0x44;
        STNAbovename.intTable[5] = 0x4d ^ 0x59 ^ (0x9b ^ 0x8a);
        STNAbovename.intTable[6] = 0xad ^ 0xab;
        STNAbovename.intTable[7] = 0x2a ^ 0x2d;
        STNAbovename.intTable[8] = 0x74 ^ 0x7a ^ (1 ^ 7);
        STNAbovename.intTable[9] = 0x7c ^ 0x34 ^ (0x42 ^ 3);
        STNAbovename.intTable[10] = 0xb7 ^ 0x95 ^ (0x61 ^ 0x49);
        STNAbovename.intTable[11] = 0xab ^ 0xa0;
        STNAbovename.intTable[12] = 25 + 123 - 16 + 45 ^ 46 + 134 - 107 + 116;
        STNAbovename.intTable[13] = 0x28 ^ 0x41 ^ (0x39 ^ 0x5d);
        STNAbovename.intTable[14] = 3 + 80 - 51 + 117 ^ 81 + 63 - 113 + 124;
        STNAbovename.intTable[15] = 0x28 ^ 0x16 ^ (0x4e ^ 0x7f);
        STNAbovename.intTable[16] = 0x43 ^ 0x33 ^ (0xd ^ 0x6d);
        STNAbovename.intTable[17] = 0x11 ^ 0;
        STNAbovename.intTable[18] = 6 ^ 0x14;
        STNAbovename.intTable[19] = 67 + 121 - 72 + 55 ^ 139 + 6 - 104 + 143;
        STNAbovename.intTable[20] = 147 + 170 - 206 + 75 ^ 49 + 55 - 9 + 79;
        STNAbovename.intTable[21] = 0x45 ^ 0x24 ^ (0x55 ^ 0x21);
        STNAbovename.intTable[22] = 0x8f ^ 0x99;
        STNAbovename.intTable[23] = 0x5f ^ 0x48;
        STNAbovename.intTable[24] = 0x3f ^ 0x27;
        STNAbovename.intTable[25] = 0x14 ^ 0x1b ^ (0x41 ^ 0x57);
        STNAbovename.intTable[26] = 0x5a ^ 0x33 ^ (0x2c ^ 0x5f);
        STNAbovename.intTable[27] = 0x12 ^ 9;
        STNAbovename.intTable[28] = 0x43 ^ 0x64 ^ (0x27 ^ 0x1c);
        STNAbovename.intTable[29] = 0x61 ^ 0x7c;
        STNAbovename.intTable[30] = 0x1e ^ 0;
        STNAbovename.intTable[31] = 0x16 ^ 9;
        STNAbovename.intTable[32] = 0x1a ^ 0x3a;
        STNAbovename.intTable[33] = 0x90 ^ 0xb3 ^ "  ".length();
        STNAbovename.intTable[34] = 0x6e ^ 0x6b ^ (0xa1 ^ 0x86);
        STNAbovename.intTable[35] = 105 + 18 - 10 + 51 ^ 91 + 130 - 179 + 93;
        STNAbovename.intTable[36] = 0x62 ^ 0x46;
    }
    
    /**
     * Used to stop building the menu when a material lookup yields null.
     */
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    /**
     * Guards the click handler against a null current item or slot type before their methods are
     * called.
     */
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static String decryptXor(final String s, final String s2) {
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = STNAbovename.intTable[0];
        for (final char c : s3.toCharArray()) {
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (" ".length() <= 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    /**
     * Plain int equality, used to match the clicked slot against a configured slot.
     */
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
}
