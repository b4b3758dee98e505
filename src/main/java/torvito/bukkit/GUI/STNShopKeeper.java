/*
 * Builds a chest-style shop menu from the shop-keeper configuration and handles clicks in it.
 * getInventory places one item per key under the Items section and one player head per key under
 * the Skulls section at their configured slots, filling names and lore with the viewer's
 * placeholders and colors. The two click handlers recognise the menu by its color-stripped title
 * and cancel the click. They then find the entry whose configured slot matches, check its
 * permission, and run the shop command with an optional sound, or close the menu and send the
 * no-permission message. Class loading fills the index table before the string table, because
 * every path lookup goes through both.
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

/**
 * Both handlers see every InventoryClickEvent once an instance is registered with Bukkit as a
 * listener; getInventory is called directly to open the menu.
 */
public class STNShopKeeper implements Listener {

    // Encoded configuration paths and message keys, decoded once at class load
    private static String[] strings;

    /**
     * Field initializers run in declaration order, so plugin is set before title reads
     * plugin.getShopKeeper() below.
     */
    private final STNMain plugin = (STNMain) STNMain.getPlugin(STNMain.class);

    /**
     * Resolved once per instance with color codes translated, so a later change to the configured
     * title does not reach existing instances; the handlers compare stripped titles, so color
     * differences alone never break the match.
     */
    final String title = STNManager.addColors(
            plugin.getShopKeeper().getString(
                    strings[ints[0]]));

    // Index table used to address the entries of the string table
    private static int[] ints;

    static {
        // initStrings sizes and indexes its array with ints, so this call has to come first.
        initInts();
        initStrings();
    }

    /**
     * Path fragments are stored as prefix and suffix pairs that callers join around a
     * configuration key, e.g. "Items." + "sword" + ".Material" gives "Items.sword.Material" for a
     * key named sword.
     */
    private static void initStrings() {
        // Each of the indexes used below has to land on a distinct slot inside this array, or one
        // fragment overwrites another or the write throws ArrayIndexOutOfBoundsException.
        strings = new String[ints[40]];
        strings[ints[0]] = "Title";
        strings[ints[1]] = "Size";
        strings[ints[2]] = "Items";
        strings[ints[3]] = "Items.";
        strings[ints[4]] = ".Material";
        strings[ints[5]] = "Items.";
        strings[ints[6]] = ".Name";
        strings[ints[7]] = "Items.";
        strings[ints[8]] = ".Lore";
        strings[ints[9]] = "Items.";
        strings[ints[10]] = ".Slot";
        strings[ints[11]] = "Skulls";
        strings[ints[12]] = "Skulls.";
        strings[ints[13]] = ".Name";
        strings[ints[14]] = "Skulls.";
        strings[ints[15]] = ".Lore";
        strings[ints[16]] = "Skulls.";
        strings[ints[17]] = ".Texture";
        strings[ints[18]] = "Skulls.";
        strings[ints[19]] = ".Slot";
        strings[ints[20]] = "Skulls";
        strings[ints[21]] = "Skulls.";
        strings[ints[22]] = ".Slot";
        strings[ints[23]] = "Skulls.";
        strings[ints[24]] = ".Permission";
        strings[ints[25]] = "Skulls.";
        strings[ints[26]] = ".Sound.Enabled";
        strings[ints[27]] = "Skulls.";
        strings[ints[28]] = ".Sound.Name";
        // This key is looked up through getFileUtils().getMessage, not in the shop-keeper
        // configuration like the other paths.
        strings[ints[29]] = "Messages.No-Permission";
        strings[ints[30]] = "Items";
        strings[ints[31]] = "Items.";
        strings[ints[32]] = ".Slot";
        strings[ints[33]] = "Items.";
        strings[ints[34]] = ".Permission";
        strings[ints[35]] = "Items.";
        strings[ints[36]] = ".Sound.Enabled";
        strings[ints[37]] = "Items.";
        strings[ints[38]] = ".Sound.Name";
        strings[ints[39]] = "Messages.No-Permission";
    }

    /**
     * Hashes the key text as UTF-8 and keeps the first ints[8] bytes of the digest as the key
     * (Arrays.copyOf pads with zeros if the digest is shorter), Base64-decodes the input, runs the
     * cipher in mode ints[2] and reads the result as UTF-8; any exception is printed and null
     * returned, so callers have to handle null.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same steps as decryptDes, but the whole digest becomes the key and the algorithm
     * names come from the getInstance arguments; failures also print the stack trace and yield
     * null.
     */
    private static String decryptHashedKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with a key character,
     * cycling through the key by taking the running index modulo its length; an empty input gives
     * an empty result.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        // keyIndex % keyChars.length divides by zero for an empty key, so a non-empty encoded
        // string then throws ArithmeticException; bad Base64 throws here too, since nothing in
        // this method catches it.
        for (char character : encoded.toCharArray()) {
            builder.append((char) (character ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    /**
     * Fills 41 entries, each from a constant integer expression; entries 1 to 3 are the lengths of
     * one, two and three spaces, and the rest serve as string-table indexes, flags compared with
     * zero and arguments to the cipher helpers.
     */
    private static void initInts() {
        ints = new int[41];
        ints[0] = (0x58 ^ 0xe ^ (0x4a ^ 0x5f)) & (0xeb ^ 0x8b ^ (0xe6 ^ 0xc5) ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 4 + 84 - -46 + 13 ^ 44 + 96 - 5 + 16;
        ints[5] = 0x2f ^ 0xb ^ (0x2a ^ 0xb);
        ints[6] = 0x52 ^ 0x54;
        ints[7] = 0x61 ^ 0x66;
        ints[8] = 0xc ^ 0x1c ^ (0xbc ^ 0xa4);
        ints[9] = 0xdb ^ 0x8d ^ (0xef ^ 0xb0);
        ints[10] = 87 + 1 - -27 + 24 ^ 67 + 38 - 63 + 87;
        ints[11] = 0x46 ^ 0x2b ^ (0xd5 ^ 0xb3);
        ints[12] = 0x1d ^ 0x11;
        ints[13] = 0x74 ^ 0x79;
        ints[14] = 0x88 ^ 0x86;
        ints[15] = 0x40 ^ 0x4f;
        ints[16] = 0xa3 ^ 0xb3;
        ints[17] = 0x7a ^ 0x6a ^ " ".length();
        ints[18] = 0xe5 ^ 0xad ^ (0xc ^ 0x56);
        ints[19] = 0x9e ^ 0x8d;
        ints[20] = 0xa2 ^ 0xb6;
        ints[21] = 0x48 ^ 0x5d;
        ints[22] = 0x5d ^ 0x1f ^ (0xc2 ^ 0x96);
        ints[23] = 0x3e ^ 0x53 ^ (0x67 ^ 0x1d);
        ints[24] = 0xb7 ^ 0xb0 ^ (2 ^ 0x1d);
        ints[25] = 0xd2 ^ 0xc2 ^ (0x2a ^ 0x23);
        ints[26] = 0xb2 ^ 0xa8;
        ints[27] = 0x39 ^ 0x22;
        ints[28] = 0xd9 ^ 0xc5;
        ints[29] = 0x81 ^ 0x9c;
        ints[30] = 38 + 174 - 91 + 63 ^ 103 + 85 - 169 + 147;
        ints[31] = 0xaa ^ 0xb5;
        ints[32] = 0x43 ^ 0x36 ^ (0x47 ^ 0x12);
        ints[33] = 0xd1 ^ 0xbc ^ (0xdd ^ 0x91);
        ints[34] = " ".length() ^ (0x42 ^ 0x61);
        ints[35] = 0xba ^ 0x99;
        ints[36] = 0x34 ^ 0x2a ^ (0x41 ^ 0x7b);
        ints[37] = 0x20 ^ 5;
        ints[38] = 77 + 55 - 127 + 141 ^ 142 + 14 - 110 + 134;
        ints[39] = 6 ^ 0x21;
        ints[40] = 0x6a ^ 0x7d ^ (0x6c ^ 0x53);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    /**
     * The inventory has no holder, so the click handlers can only recognise it by its title;
     * Bukkit rejects a configured Size that is not a valid chest size.
     */
    public void getInventory(final Player player) {

        Inventory inventory = Bukkit.createInventory(
                null,
                plugin.getShopKeeper().getInt(strings[ints[1]]),
                this.title
        );

        // Bukkit returns null for a missing section, so the Items section has to exist before the
        // menu can open.
        for (final String key : this.plugin.getShopKeeper()
                .getConfigurationSection(strings[ints[2]])
                .getKeys(ints[0] != 0)) {

            final XMaterial material = XMaterial.valueOf(
                    this.plugin.getShopKeeper()
                            .getString(strings[ints[3]] + key + strings[ints[4]]));

            // A null material returns from the whole method, so no menu is opened at all rather
            // than one entry being skipped.
            if (isNull(material)) {
                return;
            }

            final ItemStack itemStack = material.parseItem();
            final ItemMeta itemMeta = itemStack.getItemMeta();

            // Placeholders are filled for the viewing player first and color codes translated
            // afterwards, so codes produced by placeholders are translated too.
            itemMeta.setDisplayName(STNManager.addColors(
                    STNManager.setPlaceholders(
                            player,
                            this.plugin.getShopKeeper()
                                    .getString(strings[ints[5]] + key + strings[ints[6]]))));

            final List<String> lore = new ArrayList<>();
            // The list is colored as a whole, then each line gets placeholders and a second
            // coloring pass for the same reason as the display name.
            for (final String line : STNManager.addColors(
                    this.plugin.getShopKeeper()
                            .getStringList(strings[ints[7]] + key + strings[ints[8]]))) {
                lore.add(STNManager.addColors(
                        STNManager.setPlaceholders(player, line)));
            }

            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);

            // Two keys with the same slot leave only the later one in the menu.
            inventory.setItem(
                    this.plugin.getShopKeeper().getInt(strings[ints[9]] + key + strings[ints[10]]), itemStack);
        }

        // Skulls are placed after items, so a skull configured on an item's slot replaces that
        // item.
        for (final String key : this.plugin.getShopKeeper()
                .getConfigurationSection(strings[ints[11]])
                .getKeys(ints[0] != 0)) {

            final ItemStack itemStack = XMaterial.PLAYER_HEAD.parseItem();
            SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();

            skullMeta.setDisplayName(STNManager.addColors(
                    STNManager.setPlaceholders(
                            player,
                            this.plugin.getShopKeeper()
                                    .getString(strings[ints[12]] + key + strings[ints[13]]))));

            final List<String> lore = new ArrayList<>();
            for (final String line : STNManager.addColors(
                    this.plugin.getShopKeeper()
                            .getStringList(strings[ints[14]] + key + strings[ints[15]]))) {
                lore.add(STNManager.addColors(
                        STNManager.setPlaceholders(player, line)));
            }

            skullMeta.setLore(lore);

            // The meta returned by XSkull is the one stored back on the stack, so the reassignment
            // is needed for the texture to take effect.
            skullMeta = XSkull.getTexturesFromUrlValue(
                    skullMeta, this.plugin.getShopKeeper()
                            .getString(strings[ints[16]] + key + strings[ints[17]]));
            itemStack.setItemMeta(skullMeta);

            inventory.setItem(this.plugin.getShopKeeper().getInt(
                    strings[ints[18]] + key + strings[ints[19]]), itemStack);
        }
        // Opened only after both sections are placed.
        player.openInventory(inventory);
    }

    /**
     * Handles clicks on Items entries; getInventorySkull runs for the same click and covers
     * Skulls, so a slot used in both sections triggers both commands.
     */
    @EventHandler
    public void getInventoryItem(final InventoryClickEvent event) {

        final String titleWithoutColorCodes = ChatColor.stripColor(this.title);
        if (ChatColor.stripColor(event.getView().getTitle())
                .equals(titleWithoutColorCodes)) {

            // Clicks on empty space or with no slot type are cancelled and ignored, so nothing can
            // be moved into or out of the menu that way.
            if (isNull(event.getCurrentItem()) || isNull(event.getSlotType())
                    || event.getCurrentItem().getType().equals(XMaterial.AIR.parseItem())) {
                event.setCancelled(ints[1] != 0);
                return;
            }

            // Only clicked stacks that carry meta reach the lookup below; clicks on any others are
            // not cancelled here.
            if (event.getCurrentItem().hasItemMeta()) {
                event.setCancelled(ints[1] != 0);

                final Player player = (Player) event.getWhoClicked();

                // Every key is checked and no loop stops early, so each key whose slot equals the
                // clicked slot runs its own command.
                for (final String key : this.plugin.getShopKeeper()
                        .getConfigurationSection(strings[ints[30]])
                        .getKeys(ints[0] != 0)) {

                    final int slot = this.plugin.getShopKeeper()
                            .getInt(strings[ints[31]] + key + strings[ints[32]]);
                    if (isEqual(event.getSlot(), slot)) {

                        final String permission = this.plugin.getShopKeeper()
                                .getString(strings[ints[33]] + key + strings[ints[34]]);
                        // A key without a Permission value passes null to hasPermission.
                        if (player.hasPermission(permission)) {

                            final String command = key;
                            // The configuration key itself is handed to STNManager as the command
                            // identifier.
                            STNManager.getCommandItemShop(player, command);

                            // The sound plays only when Sound.Enabled is true, after the command
                            // has been run.
                            if (this.plugin.getShopKeeper()
                                    .getBoolean(strings[ints[35]] + key + strings[ints[36]])) {

                                final String sound = this.plugin.getShopKeeper()
                                        .getString(strings[ints[37]] + key + strings[ints[38]]);
                                XSound.play(player, sound);
                            }
                        } else {
                            // Closing the menu first keeps the message from arriving while the
                            // menu still covers the chat.
                            player.closeInventory();
                            player.sendMessage(STNManager.addColors(
                                    STNManager.setPlaceholders(player,
                                            this.plugin.getFileUtils().getMessage(strings[ints[39]]))
                            ));
                        }
                    } else {
                        // Keeps the click cancelled for keys whose slot does not match, so the
                        // click never moves items.
                        event.setCancelled(ints[1] != 0);
                    }
                }
            }
        }
    }

    /**
     * Mirrors getInventoryItem over the Skulls section, passing matching keys to
     * getCommandSkullShop and using the Skulls permission and sound paths.
     */
    @EventHandler
    public void getInventorySkull(final InventoryClickEvent event) {

        final String titleWithoutColorCodes = ChatColor.stripColor(this.title);
        if (ChatColor.stripColor(event.getView().getTitle())
                .equals(titleWithoutColorCodes)) {

            if (isNull(event.getCurrentItem()) || isNull(event.getSlotType())
                    || event.getCurrentItem().getType().equals(XMaterial.AIR.parseItem())) {
                event.setCancelled(ints[1] != 0);
                return;
            }

            if (event.getCurrentItem().hasItemMeta()) {
                event.setCancelled(ints[1] != 0);

                final Player player = (Player) event.getWhoClicked();

                for (final String key : this.plugin.getShopKeeper()
                        .getConfigurationSection(strings[ints[20]])
                        .getKeys(ints[0] != 0)) {

                    final int slot = this.plugin.getShopKeeper()
                            .getInt(strings[ints[21]] + key + strings[ints[22]]);
                    if (isEqual(event.getSlot(), slot)) {

                        final String permission = this.plugin.getShopKeeper()
                                .getString(strings[ints[23]] + key + strings[ints[24]]);
                        if (player.hasPermission(permission)) {

                            final String command = key;
                            STNManager.getCommandSkullShop(player, command);

                            if (this.plugin.getShopKeeper()
                                    .getBoolean(strings[ints[25]] + key + strings[ints[26]])) {

                                final String sound = this.plugin.getShopKeeper()
                                        .getString(strings[ints[27]] + key + strings[ints[28]]);
                                XSound.play(player, sound);
                            }
                        } else {
                            player.closeInventory();
                            player.sendMessage(STNManager.addColors(
                                    STNManager.setPlaceholders(player,
                                            this.plugin.getFileUtils().getMessage(strings[ints[29]]))
                            ));
                        }
                    } else {
                        event.setCancelled(ints[1] != 0);
                    }
                }
            }
        }
    }
}
