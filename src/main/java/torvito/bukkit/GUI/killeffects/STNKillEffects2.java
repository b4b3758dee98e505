/*
 * Builds a chest menu of kill-effect items from the plugin's second kill-effects configuration and
 * handles clicks in it. getInventory reads the title, the size and each entry under Items
 * (material, name, lore, slot) and opens the filled inventory for one player, with placeholders
 * resolved for that player. The click listener recognises the menu by comparing color-stripped
 * titles, cancels the click, checks every entry whose configured slot matches, and then either
 * runs that entry's kill command with an optional sound or closes the menu and sends the
 * no-permission message. Both methods rebuild config paths from the s table, so the menu layout
 * and the click handling agree only while those path pieces match.
 */
package torvito.bukkit.GUI.killeffects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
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

public class STNKillEffects2 implements Listener
{

    /**
     * Gets the running STNMain instance through Bukkit's plugin lookup by class. Every config read
     * goes through it, so item data is read fresh on each menu open and each click.
     */
    private final STNMain plugin = STNMain.getPlugin(STNMain.class);

    /**
     * Colored title, read once at construction. It is used both when creating the menu and when
     * matching clicks, so the two stay in step even if the configured title changes later.
     */
    final String title;

    public STNKillEffects2()
    {
        title = STNManager.addColors(plugin.getKillEffects2().getString(STNKillEffects2.s[zero]));
    }

    public void getInventory(final Player player)
    {
        // Bukkit accepts only multiples of 9 for chest sizes and throws otherwise. The holder is
        // null, so the listener cannot recognise the menu by holder and uses the title instead.
        final Inventory inv = Bukkit.createInventory(null, plugin.getKillEffects2().getInt(STNKillEffects2.s[one]), title);
        final Iterator<String> iterator = plugin.getKillEffects2().getConfigurationSection(STNKillEffects2.s[two]).getKeys(zero != 0).iterator();
        while (iterator.hasNext())
        {
            final String string = iterator.next();
            // Each path is built as prefix + item key + suffix. For example, key fire gives
            // Items.fire.Material.
            final XMaterial mat = XMaterial.valueOf(plugin.getKillEffects2().getString(new StringBuilder().append(STNKillEffects2.s[three]).append(string).append(STNKillEffects2.s[four]).toString()));
            // A null material returns from the whole method before openInventory, so the player
            // gets no menu at all, not just a menu with one item missing.
            if (mat == null)
            {
                return;
            }
            final ItemStack itemStack = mat.parseItem();
            final ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setDisplayName(STNManager.addColors(STNManager.setPlaceholders(player, plugin.getKillEffects2().getString(new StringBuilder().append(STNKillEffects2.s[five]).append(string).append(STNKillEffects2.s[six]).toString()))));
            final List<String> lore = new ArrayList<>();
            // Colors are applied to the raw list here and again to each line after placeholder
            // substitution. This means placeholder values that contain color codes are colored
            // too.
            final Iterator<String> iterator2 = STNManager.addColors(plugin.getKillEffects2().getStringList(new StringBuilder().append(STNKillEffects2.s[seven]).append(string).append(STNKillEffects2.s[eight]).toString())).iterator();
            while (iterator2.hasNext())
            {
                final String string2 = iterator2.next();
                lore.add(STNManager.addColors(STNManager.setPlaceholders(player, string2)));
            }
            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);
            // Entries configured with the same slot overwrite each other, and the key iterated
            // last is the one shown.
            inv.setItem(plugin.getKillEffects2().getInt(new StringBuilder().append(STNKillEffects2.s[nine]).append(string).append(STNKillEffects2.s[ten]).toString()), itemStack);
        }
        player.openInventory(inv);
    }

    @SuppressWarnings("deprecation")
    @EventHandler
    public void getInventoryItem(final InventoryClickEvent event)
    {
        final String str = ChatColor.stripColor(title);
        // Stripping colors on both sides makes the match ignore color codes. Any other inventory
        // whose plain title is the same is also treated as this menu.
        if (ChatColor.stripColor(event.getView().getTitle()).equals(str) ? true : false)
        {
            if (event.getCurrentItem() == null || event.getSlotType() == null || event.getCurrentItem().getType().equals(XMaterial.AIR.parseItem()))
            {
                event.setCancelled(one != 0);
                return;
            }
            if (event.getCurrentItem().hasItemMeta() ? true : false)
            {
                // Cancelling keeps the clicked item from being moved out of the menu. The code
                // below only adds side effects on top of that.
                event.setCancelled(one != 0);
                final HumanEntity who = event.getWhoClicked();
                final Player player = (Player)who;
                final Iterator<String> iterator = plugin.getKillEffects2().getConfigurationSection(STNKillEffects2.s[eleven]).getKeys(zero != 0).iterator();
                // Every key is checked, not only the first match. If two entries share the clicked
                // slot, each runs its own permission check and command.
                while (iterator.hasNext())
                {
                    final String string = iterator.next();
                    if (event.getSlot() == plugin.getKillEffects2().getInt(new StringBuilder().append(STNKillEffects2.s[twelve]).append(string).append(STNKillEffects2.s[thirteen]).toString()))
                    {
                        // Each item has its own permission node, read from Items.<key>.Permission.
                        if (player.hasPermission(plugin.getKillEffects2().getString(new StringBuilder().append(STNKillEffects2.s[fourteen]).append(string).append(STNKillEffects2.s[fifteen]).toString()))
                                ? true : false)
                        {
                            STNManager.getCommandItemKill2(player, string);
                            // The sound plays only when Items.<key>.Sound.Enabled is true, and
                            // Bukkit's configuration API reads a missing boolean as false.
                            if (plugin.getKillEffects2().getBoolean(new StringBuilder().append(STNKillEffects2.s[sixteen]).append(string).append(STNKillEffects2.s[seventeen]).toString())
                                    ? true : false)
                            {
                                XSound.play(player, plugin.getKillEffects2().getString(new StringBuilder().append(STNKillEffects2.s[eighteen]).append(string).append(STNKillEffects2.s[nineteen]).toString()));
                            }
                        }
                        else
                        {
                            // The menu is closed before the message is sent, so the player reads
                            // the message with the menu already shut.
                            player.closeInventory();
                            player.sendMessage(STNManager.addColors(STNManager.setPlaceholders(player, plugin.getFileUtils().getMessage(STNKillEffects2.s[twenty]))));
                        }
                    }
                    else
                    {
                        event.setCancelled(one != 0);
                    }
                }
            }
        }
    }

    private static final java.nio.charset.Charset UTF8_CS = java.nio.charset.StandardCharsets.UTF_8;
    private static final String DES_ALG = "DES" + String.valueOf("");
    private static final int zero = (82 ^ 122) & (~(177 ^ 153));
    private static final int one = 1;
    private static final int two = 2;
    private static final int three = 3;
    private static final int four = 0xAF ^ 0xAB;
    private static final int five = (0x9E ^ 0x8E) ^ (0x64 ^ 0x71);
    private static final int six = 0x79 ^ 0x7F;
    private static final int seven = 0x1E ^ 0x19;
    private static final int eight = 6 ^ 0xE;
    private static final int nine = 0x61 ^ 0x68;
    private static final int ten = 0x2A ^ 0x20;
    private static final int eleven = 0x40 ^ 0x4B;
    private static final int twelve = 0x1E ^ 0x12;
    private static final int thirteen = 0x1D ^ 0x10;
    private static final int fourteen = 0x79 ^ 0x77;
    private static final int fifteen = 0xCD ^ 0xC2;
    private static final int sixteen = 0x22 ^ 0x47 ^ (0x29 ^ 0x5C);
    private static final int seventeen = 0x1C ^ 0x0D;
    private static final int eighteen = 0x7B ^ 0x69;
    private static final int nineteen = (93 + 134 - 185 + 98) ^ (76 + 21 - 51 + 113);
    private static final int twenty = 0x8D ^ 0x99;
    private static final int twentyOne = 0x82 ^ 0x97;
    // Config paths and message keys, decoded once when the class loads
    private static final String[] s;

    private static String decryptWithDigestKey(String encrypted, String k) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("");
            byte[] hash = md.digest(k.getBytes(UTF8_CS));
            javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(hash, "");
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("");
            c.init(two, key);
            return new String(c.doFinal(java.util.Base64.getDecoder().decode(encrypted.getBytes(UTF8_CS))), UTF8_CS);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    private static String decryptDes(String encrypted, String k) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("");
            byte[] hash = md.digest(k.getBytes(UTF8_CS));
            javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(java.util.Arrays.copyOf(hash, eight), DES_ALG);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(DES_ALG);
            c.init(two, key);
            return new String(c.doFinal(java.util.Base64.getDecoder().decode(encrypted.getBytes(UTF8_CS))), UTF8_CS);
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    /**
     * Base64-decodes the input, then XORs each character with the key characters in turn. The key
     * index wraps with modulo, so a short key repeats along the whole text.
     */
    private static String xorDecode(String encrypted, String k) {
        encrypted = new String(java.util.Base64.getDecoder().decode(encrypted.getBytes(UTF8_CS)), UTF8_CS);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = k.toCharArray();
        int j = zero;
        for (char c : encrypted.toCharArray()) {
            sb.append((char)(c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    static {
        // Fills in the path pieces used by both methods. Each item path is a prefix entry, then
        // the item key, then a suffix entry; for example, s[three] + fire + s[four] gives
        // Items.fire.Material.
        s = new String[twentyOne];
        s[zero] = "Title";
        s[one] = "Size";
        s[two] = "Items";
        s[three] = "Items.";
        s[four] = ".Material";
        s[five] = "Items.";
        s[six] = ".Name";
        s[seven] = "Items.";
        s[eight] = ".Lore";
        s[nine] = "Items.";
        s[ten] = ".Slot";
        // This is the same section as s[two], but menu building and click handling read it through
        // separate entries. Changing only one of them would make the two iterate different
        // sections.
        s[eleven] = "Items";
        // This pair must build the same slot path as s[nine] and s[ten]. Otherwise a click would
        // be checked against a different slot than the one the item was placed in.
        s[twelve] = "Items.";
        s[thirteen] = ".Slot";
        s[fourteen] = "Items.";
        s[fifteen] = ".Permission";
        s[sixteen] = "Items.";
        s[seventeen] = ".Sound.Enabled";
        s[eighteen] = "Items.";
        s[nineteen] = ".Sound.Name";
        // This key is resolved through the plugin's message file helper, not through the
        // kill-effects config.
        s[twenty] = "Messages.No-Permission";
    }
}
