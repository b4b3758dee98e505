/*
 * Applies server rules driven by the plugin's config to player events: it cancels bed entry and
 * hunger loss, hides or replaces join and quit messages, clears inventories on quit, teleports to
 * a saved spawn, sends join chat lines, titles and potion effects, sets walk speed per world,
 * grants flight by permission and lets permitted players past a full server. Every handler reads
 * its setting through a key taken from the static strings table, which is filled by index from the
 * intConstants table. Both tables are built in the static initializer before any handler can run,
 * so handlers depend only on the plugin's current config and spawn data.
 */
package torvito.bukkit.Events;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;
import torvito.bukkit.other.XTitle;

public class STNEvent implements Listener {

    // Decrypted config keys, permissions and messages, filled once in the static initializer
    private static String[] strings;

    /**
     * Looks up the already loaded plugin instance, so this listener must be created after the
     * plugin class is registered with the server.
     */
    private final torvito.bukkit.Main.STNMain plugin = torvito.bukkit.Main.STNMain.getPlugin(torvito.bukkit.Main.STNMain.class);

    // Index table; every entry holds its own index
    private static int[] intConstants;

    static {
        // Must run first: initStrings sizes its array with intConstants[38] and stores every entry
        // through intConstants, so reversing these calls would fail with a NullPointerException.
        initIntConstants();
        initStrings();
    }

    @EventHandler
    public void onEnterBed(final PlayerBedEnterEvent event) {
        // Each check turns a boolean into 1 or 0 and back through toBoolean, so the condition is
        // just the config value; a missing key reads as false and leaves sleeping allowed.
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[35]]) ? 1 : 0)) {
            event.setCancelled(intConstants[1] != 0);
        }
    }

    @EventHandler
    public void onJoinQuit(final PlayerJoinEvent event) {
        // Replaces the join broadcast with the stored text for the Hide-Join-Message key; when the
        // flag is off the server's default message is kept.
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[30]]) ? 1 : 0)) {
            event.setJoinMessage(strings[intConstants[31]]);
        }
    }

    private static String decryptAes(final String encryptedData, final String secretKey) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // Mode value 2 matches Cipher.DECRYPT_MODE, so this call only decrypts.
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, including a bad key, bad padding or invalid Base64, is printed and
            // turned into a null result that the caller must handle.
            e.printStackTrace();
            return null;
        }
    }

    private void setFly(final Player player) {
        if (this.toBoolean(player.hasPermission(strings[intConstants[36]]) ? 1 : 0)) {
            player.setAllowFlight(intConstants[1] != 0);
            if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[37]]) ? 1 : 0)) {
                player.setFlying(intConstants[1] != 0);
            }
        }
    }

    private static String decryptDes(final String encryptedData, final String secretKey) {
        try {
            // DES needs an 8-byte key, so the digest is truncated
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Same decrypt mode as the AES helper; the key is the first eight bytes of the digest
            // of the secret text.
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input, then XORs each char with the repeating key
    private static String decryptXor(String encrypted, final String key) {
        // Base64 bytes are read back as UTF-8 text, so the XOR below works on chars, not on raw
        // bytes.
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        final char[] charArray;
        final int length = (charArray = encrypted.toCharArray()).length;
        int i = intConstants[0];
        while (isLessThan(i, length)) {
            final char c = charArray[i];
            // The key index wraps with the modulo, so with a key of two chars the input chars at
            // positions 0, 1, 2, 3 use key chars 0, 1, 0, 1; a key with no chars would divide by
            // zero once there is any input.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (((0x49 ^ 0x60) & ~(0x7E ^ 0x57)) > " ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    @EventHandler
    public void onQuitQuit(final PlayerQuitEvent event) {
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[32]]) ? 1 : 0)) {
            // Same pattern as the join handler, using the Hide-Quit-Message flag and the text
            // built by decryptXor in initStrings.
            event.setQuitMessage(strings[intConstants[33]]);
        }
    }

    @EventHandler
    public void getSpawn(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // If the Spawn-On-Join value contains "false" nothing happens; getString returns null for
        // a missing key, so the contains call then throws instead of skipping.
        if (this.toBoolean(this.plugin.getConfig().getString(strings[intConstants[16]]).contains(strings[intConstants[17]]) ? 1 : 0)) {
            "".length();
            if ((" ".length() & ~((21 + 172 - 161 + 169 ^ 72 + 129 - 45 + 41) & " ".length())) != " ".length()) {
                return;
            }
        }
        else if (this.toBoolean(this.plugin.getSpawn().contains(strings[intConstants[18]]) ? 1 : 0)) {
            // The world is looked up by its stored name; a name that matches no loaded world gives
            // a null world in the Location.
            final World world = Bukkit.getServer().getWorld(this.plugin.getSpawn().getString(strings[intConstants[19]]));
            final double x = this.plugin.getSpawn().getDouble(strings[intConstants[20]]);
            final double y = this.plugin.getSpawn().getDouble(strings[intConstants[21]]);
            final double z = this.plugin.getSpawn().getDouble(strings[intConstants[22]]);
            // Yaw and pitch are stored as doubles and narrowed to float, which is what Location
            // takes.
            final float yaw = (float)this.plugin.getSpawn().getDouble(strings[intConstants[23]]);
            final float pitch = (float)this.plugin.getSpawn().getDouble(strings[intConstants[24]]);
            final Location location = new Location(world, x, y, z, yaw, pitch);
            player.teleport(location);
            "".length();
        }
    }

    private static void initIntConstants() {
        (intConstants = new int[39])[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 100 + 107 - 179 + 144 ^ 151 + 87 - 122 + 62;
        intConstants[31] = 31;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
        intConstants[36] = 36;
        intConstants[37] = 37;
        intConstants[38] = 38;
    }

    @EventHandler
    public void getPlayerJoin(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // When Join-Messages is enabled, every configured line gets its placeholders filled and
        // color codes applied, and is sent only to the joining player.
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[5]]) ? 1 : 0)) {
            for (String msg1 : this.plugin.getConfig().getStringList(strings[intConstants[6]])) {
                // %ip% is filled with the socket address's string form, which also carries the
                // port rather than just the bare IP.
                msg1 = STNManager.replacePlaceholder(msg1, strings[intConstants[7]], player.getAddress().toString());
                msg1 = STNManager.replacePlaceholder(msg1, strings[intConstants[8]], player.getUniqueId().toString());
                msg1 = STNManager.replacePlaceholder(msg1, strings[intConstants[9]], player.getName());
                player.sendMessage(STNManager.addColors(msg1));
                "".length();
                if ("   ".length() <= "  ".length()) {
                    return;
                }
            }
        }
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[10]]) ? 1 : 0)) {
            // Each title line must hold at least eight ';'-separated fields, e.g.
            // "&aHello;10;70;20;&7Welcome;10;70;20"; fewer fields or a non-number in a timing
            // field throws and stops the remaining titles for this join.
            for (String msg : this.plugin.getConfig().getStringList(strings[intConstants[11]])) {
                msg = STNManager.replacePlaceholder(msg, strings[intConstants[12]], player.getAddress().toString());
                msg = STNManager.replacePlaceholder(msg, strings[intConstants[13]], player.getUniqueId().toString());
                msg = STNManager.replacePlaceholder(msg, strings[intConstants[14]], player.getName());
                // title, fade in, stay, fade out, subtitle, fade in, stay, fade out
                final String[] parts = msg.split(strings[intConstants[15]]);
                // Placeholders are filled before the split, so a player name containing ';' would
                // shift the fields.
                XTitle.sendTitle(player, STNManager.addColors(parts[intConstants[0]]), Integer.parseInt(parts[intConstants[1]]), Integer.parseInt(parts[intConstants[2]]), Integer.parseInt(parts[intConstants[3]]), STNManager.addColors(parts[intConstants[4]]), Integer.parseInt(parts[intConstants[5]]), Integer.parseInt(parts[intConstants[6]]), Integer.parseInt(parts[intConstants[7]]));
                "".length();
                if (" ".length() <= 0) {
                    return;
                }
            }
        }
    }

    /**
     * Plain int-to-boolean test used by all the config checks; any non-zero value is true.
     */
    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    @EventHandler
    public void RemoveInventory(final PlayerQuitEvent event) {
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[25]]) ? 1 : 0)) {
            // Main inventory and armor slots are cleared separately; the clear happens on quit,
            // before the player's data is saved.
            event.getPlayer().getInventory().clear();
            event.getPlayer().getInventory().setArmorContents(null);
        }
    }

    /**
     * Loop bound test for decryptXor, true while n is strictly below n2.
     */
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        // Runs on every join; setFly decides whether anything changes.
        this.setFly(event.getPlayer());
    }

    @EventHandler
    public void onLoseHunger(final FoodLevelChangeEvent event) {
        // Only player food changes are cancelled; hunger of other entities still changes normally.
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[26]]) ? 1 : 0) && this.toBoolean(event.getEntity() instanceof Player ? 1 : 0)) {
            event.setCancelled(intConstants[1] != 0);
        }
    }

    @EventHandler
    public void getPlayerWalk(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[0]]) ? 1 : 0)) {
            // The speed is read as text and parsed; a missing key becomes "null" and throws
            // NumberFormatException, and Bukkit rejects speeds outside -1 to 1.
            player.setWalkSpeed(Float.parseFloat(String.valueOf(this.plugin.getConfig().getString(strings[intConstants[1]]))));
        }
    }

    @EventHandler
    public void getChangeWorldWalk(final PlayerChangedWorldEvent event) {
        final Player player = event.getPlayer();
        // Each listed world that does not match sets the default speed until one matches, which
        // sets the configured speed and stops. With the list [lobby, hub] and the player in hub,
        // lobby first applies Default and hub then applies Speed; an empty list leaves the speed
        // unchanged.
        for (final String worldName : this.plugin.getConfig().getStringList(strings[intConstants[2]])) {
            if (this.toBoolean(player.getWorld().getName().equalsIgnoreCase(worldName) ? 1 : 0)) {
                player.setWalkSpeed(Float.parseFloat(String.valueOf(this.plugin.getConfig().getString(strings[intConstants[3]]))));
                "".length();
                if (-" ".length() >= ((0xE9 ^ 0xC7 ^ (0x15 ^ 0x79)) & (0xC9 ^ 0xAE ^ (0x41 ^ 0x64) ^ -" ".length()))) {
                    return;
                }
                // A matching world was found; later entries must not reset the speed
                break;
            }
            else {
                // Non-matching entries keep overwriting with the default, so the final speed
                // depends on whether any later entry matches.
                player.setWalkSpeed(Float.parseFloat(String.valueOf(this.plugin.getConfig().getString(strings[intConstants[4]]))));
            }
            "".length();
            if ("   ".length() <= -" ".length()) {
                return;
            }
        }
    }

    @EventHandler
    public void onPlayerLogin(final PlayerLoginEvent event) {
        // Only a full-server refusal is overridden; bans, whitelist and other results stay as they
        // are, and enum constants are singletons so comparing references is exact.
        if (isSameReference(event.getResult(), PlayerLoginEvent.Result.KICK_FULL) && this.toBoolean(event.getPlayer().hasPermission(strings[intConstants[34]]) ? 1 : 0)) {
            event.allow();
        }
    }

    /**
     * Keys are stored by position, and some values appear twice at separate indices (the speed key
     * at 1 and 3, the placeholders at 7 to 9 and 12 to 14), so each handler must keep using its
     * own index. The array holds intConstants[38] entries, indices 0 to 37.
     */
    private static void initStrings() {
        (strings = new String[intConstants[38]])[intConstants[0]] = "Walk-Speed.Enabled";
        strings[intConstants[1]] = "Walk-Speed.Speed";
        strings[intConstants[2]] = "Walk-Speed.Worlds";
        strings[intConstants[3]] = "Walk-Speed.Speed";
        strings[intConstants[4]] = "Walk-Speed.Default";
        strings[intConstants[5]] = "Join-Messages.Enabled";
        strings[intConstants[6]] = "Join-Messages.Messages";
        strings[intConstants[7]] = "%ip%";
        strings[intConstants[8]] = "%uuid%";
        strings[intConstants[9]] = "%player%";
        strings[intConstants[10]] = "Join-Titles.Enabled";
        strings[intConstants[11]] = "Join-Titles.Titles";
        strings[intConstants[12]] = "%ip%";
        strings[intConstants[13]] = "%uuid%";
        strings[intConstants[14]] = "%player%";
        strings[intConstants[15]] = ";";
        strings[intConstants[16]] = "Spawn-On-Join";
        strings[intConstants[17]] = "false";
        strings[intConstants[18]] = "Spawn";
        strings[intConstants[19]] = "Spawn.World";
        strings[intConstants[20]] = "Spawn.X";
        strings[intConstants[21]] = "Spawn.Y";
        strings[intConstants[22]] = "Spawn.Z";
        strings[intConstants[23]] = "Spawn.Yaw";
        strings[intConstants[24]] = "Spawn.Pitch";
        strings[intConstants[25]] = "Clear-Inventory-On-Quit";
        strings[intConstants[26]] = "Disable-Hunger";
        strings[intConstants[27]] = "Join-Potions.Enabled";
        strings[intConstants[28]] = "Join-Potions.Effects";
        strings[intConstants[29]] = ":";
        strings[intConstants[30]] = "Hide-Join-Message";
        strings[intConstants[31]] = "";
        strings[intConstants[32]] = "Hide-Quit-Message";
        strings[intConstants[33]] = decryptXor("", "");
        strings[intConstants[34]] = "stn.join.full";
        strings[intConstants[35]] = "Disable-Bed";
        strings[intConstants[36]] = "stn.fly";
        strings[intConstants[37]] = "Fly-On-Join";
    }

    @EventHandler
    public void getPotion(final PlayerJoinEvent event) {
        // Each entry has the form effect:amplifier:seconds, e.g. "SPEED:1:30" gives level II speed
        // for 600 ticks; an unknown effect name makes getByName return null.
        if (this.toBoolean(this.plugin.getConfig().getBoolean(strings[intConstants[27]]) ? 1 : 0)) {
            final Player player = event.getPlayer();
            for (final String string : this.plugin.getConfig().getStringList(strings[intConstants[28]])) {
                final String[] parts = string.split(strings[intConstants[29]]);
                final String effect = parts[intConstants[0]];
                final int amplifier = Integer.parseInt(parts[intConstants[1]]);
                final int duration = Integer.parseInt(parts[intConstants[2]]);
                // duration is given in seconds, converted to ticks
                final PotionEffect potionEffect = new PotionEffect(PotionEffectType.getByName(effect), duration * intConstants[20], amplifier, intConstants[0] != 0, intConstants[0] != 0);
                player.addPotionEffect(potionEffect);
                "".length();
                "".length();
                if (-(0x23 ^ 0xC ^ (0xED ^ 0x9B)) >= 0) {
                    return;
                }
            }
        }
    }

    /**
     * Identity comparison, used for the enum result in onPlayerLogin.
     */
    private static boolean isSameReference(final Object o, final Object o2) {
        return o == o2;
    }
}
