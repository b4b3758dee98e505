/*
 * Announces players by rank to others online when they join and when they change world, reading
 * rank definitions from the plugin's ranks configuration. Each event walks the configured ranks
 * (or the administrator world list) and checks the moving player's permissions. For each online
 * viewer it asks STNManager whether that viewer should be told, and if so schedules STNManager's
 * message method to run ten ticks later. Holders of the admin permission go through getMessageOp
 * and getChangeWorldOp instead of the rank path. Paths and permission names come from stringTable,
 * which the static initializer builds from intTable before any event arrives.
 */
package torvito.bukkit.Events;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;

public class STNRanks implements Listener {
    private final STNMain plugin = (STNMain) STNMain.getPlugin(STNMain.class);

    /**
     * Holds the config paths, permission names and replacement join messages, reached only through
     * intTable indices.
     */
    private static String[] stringTable;
    /**
     * Holds the index values into stringTable; it is filled first because stringTable's size and
     * every slot position come from it.
     */
    private static int[] intTable;

    /**
     * getMessageOp handles the same PlayerJoinEvent, and both use default priority, so this class
     * does not fix their relative order.
     */
    @EventHandler
    public void getMessageRanks(PlayerJoinEvent e) {
        final Player p = e.getPlayer();
        // Iterates the keys of the Ranks section in the ranks config, with the deep flag taken
        // from intTable[0]. getConfigurationSection returns null when that section is absent, so
        // the file must define it.
        final Iterator<String> iterator = this.plugin.getRanks().getConfigurationSection(STNRanks.stringTable[STNRanks.intTable[0]]).getKeys(STNRanks.intTable[0] != 0).iterator();
        // Each rank is checked separately, so a player holding the permissions of several ranks
        // triggers one scheduled message per matching rank per viewer.
        while (isTrue(iterator.hasNext() ? 1 : 0)) {
            final String rank = iterator.next();
            // Ops have their join message replaced but are not stopped here; unless they also hold
            // the admin permission, they still go through the rank permission check below.
            if (isTrue(p.isOp() ? 1 : 0)) {
                e.setJoinMessage(STNRanks.stringTable[STNRanks.intTable[1]]);
            }
            // Holders of the admin permission get the join message from slot intTable[3] and skip
            // rank announcements; their broadcast comes from getMessageOp instead.
            if (isTrue(p.hasPermission(STNRanks.stringTable[STNRanks.intTable[2]]) ? 1 : 0)) {
                e.setJoinMessage(STNRanks.stringTable[STNRanks.intTable[3]]);
                "".length();
                if (" ".length() == "  ".length()) {
                    return;
                }
            }
            else {
                // Looks up the permission node configured at Ranks.<rank>.Permission (for rank
                // "vip", the path "Ranks.vip.Permission") and moves to the next rank when the
                // player lacks it.
                if (!isTrue(p.hasPermission(this.plugin.getRanks().getString(STNRanks.stringTable[STNRanks.intTable[4]] + rank + STNRanks.stringTable[STNRanks.intTable[5]])) ? 1 : 0)) {
                    continue;
                }
                for (final Player pe : Bukkit.getOnlinePlayers()) {
                    // The first viewer for whom STNManager.getWorldsRanks returns false ends the
                    // whole handler, so viewers later in iteration order and any remaining ranks
                    // get nothing for this join.
                    if (isZero(STNManager.getWorldsRanks(pe, rank) ? 1 : 0)) {
                        return;
                    }
                    // Delays the message by 10 ticks, half a second at the normal 20 ticks per
                    // second, and runs it on the main thread; the lambda captures p, pe and rank
                    // for that later call.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, () -> STNManager.getJoinRankMessage(p, pe, rank), 10L);
                    "".length();
                    "".length();
                    if ("   ".length() <= 0) {
                        return;
                    }
                }
            }
            "".length();
            if ("  ".length() < "  ".length()) {
                return;
            }
        }
    }

    /**
     * Re-announces ranked players on a world change, limited to the worlds listed under each rank.
     */
    @EventHandler
    public void getChangeWorldRank(PlayerChangedWorldEvent e) {
        final Player p = e.getPlayer();
        final Iterator<String> iterator = this.plugin.getRanks().getConfigurationSection(STNRanks.stringTable[STNRanks.intTable[7]]).getKeys(STNRanks.intTable[0] != 0).iterator();
        while (isTrue(iterator.hasNext() ? 1 : 0)) {
            final String rank = iterator.next();
            // Reads Ranks.<rank>.Worlds; getStringList gives an empty list for a missing path, in
            // which case the rank is skipped.
            final Iterator<String> worldIT = this.plugin.getRanks().getStringList(STNRanks.stringTable[STNRanks.intTable[8]] + rank + STNRanks.stringTable[STNRanks.intTable[9]]).iterator();
            while (isTrue(worldIT.hasNext() ? 1 : 0)) {
                final String wString = worldIT.next();
                // Compares world names ignoring case, so "World_Nether" matches "world_nether";
                // any listed entry that differs from the player's current world ends the handler
                // instead of trying the next entry.
                if (!isTrue(p.getWorld().getName().equalsIgnoreCase(wString) ? 1 : 0)) {
                    return;
                }
                // Ops and admin-permission holders get no rank announcement on a world change;
                // admins are handled by getChangeWorldOp.
                if (isTrue(p.isOp() ? 1 : 0)) {
                    return;
                }
                if (isTrue(p.hasPermission(STNRanks.stringTable[STNRanks.intTable[10]]) ? 1 : 0)) {
                    return;
                }
                // Uses the same Ranks.<rank>.Permission lookup as the join path.
                if (isTrue(p.hasPermission(this.plugin.getRanks().getString(STNRanks.stringTable[STNRanks.intTable[11]] + rank + STNRanks.stringTable[STNRanks.intTable[12]])) ? 1 : 0)) {
                    for (final Player pe : Bukkit.getOnlinePlayers()) {
                        // As on join, the first viewer rejected by getWorldsRanks ends the handler
                        // for every later viewer, world entry and rank.
                        if (isZero(STNManager.getWorldsRanks(pe, rank) ? 1 : 0)) {
                            return;
                        }
                        // Schedules one delayed rank message per accepted viewer, 10 ticks later.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, () -> STNManager.getJoinRankMessage(p, pe, rank), 10L);
                        "".length();
                        "".length();
                        if (((0x62 ^ 0x3E ^ (0x31 ^ 0x60)) & (0xC3 ^ 0xBA ^ (0x9 ^ 0x3D) ^ -" ".length())) < 0) {
                            return;
                        }
                    }
                    "".length();
                    if (((36 + 14 - -30 + 109 ^ 63 + 130 - 135 + 97) & (0xf0 ^ 0xc1 ^ (0x3f ^ 0x28) ^ -" ".length())) != 0x0) {
                        return;
                    }
                    // After scheduling for all viewers, moves on to the next world entry of the
                    // same rank.
                    continue;
                }
                "".length();
                if ("   ".length() > "   ".length()) {
                    return;
                }
            }
            "".length();
            if (((0x50 ^ 0x5B ^ (0x6D ^ 0x2E)) & (0x4B ^ 0x60 ^ (0x17 ^ 0x49) ^ -" ".length())) <= -" ".length()) {
                return;
            }
        }
    }

    // Decodes the config paths, permissions and messages used by this listener
    private static void initStrings() {
        // Sized by intTable[15] and filled by position; the admin permission appears in four slots
        // because each handler reads its own slot.
        STNRanks.stringTable = new String[STNRanks.intTable[15]];
        STNRanks.stringTable[STNRanks.intTable[0]] = "Ranks";
        STNRanks.stringTable[STNRanks.intTable[1]] = "";
        STNRanks.stringTable[STNRanks.intTable[2]] = "stn.admin";
        STNRanks.stringTable[STNRanks.intTable[3]] = "";
        STNRanks.stringTable[STNRanks.intTable[4]] = "Ranks.";
        STNRanks.stringTable[STNRanks.intTable[5]] = ".Permission";
        STNRanks.stringTable[STNRanks.intTable[6]] = "stn.admin";
        STNRanks.stringTable[STNRanks.intTable[7]] = "Ranks";
        STNRanks.stringTable[STNRanks.intTable[8]] = "Ranks.";
        STNRanks.stringTable[STNRanks.intTable[9]] = ".Worlds";
        STNRanks.stringTable[STNRanks.intTable[10]] = "stn.admin";
        STNRanks.stringTable[STNRanks.intTable[11]] = "Ranks.";
        STNRanks.stringTable[STNRanks.intTable[12]] = ".Permission";
        STNRanks.stringTable[STNRanks.intTable[13]] = "Administrator.Worlds";
        STNRanks.stringTable[STNRanks.intTable[14]] = "stn.admin";
    }

    private static String decryptAes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(STNRanks.intTable[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on join for holders of the admin permission in slot intTable[6], whatever their ranks
     * are.
     */
    @EventHandler
    public void getMessageOp(PlayerJoinEvent e) {
        final Player p = e.getPlayer();
        if (isTrue(p.hasPermission(STNRanks.stringTable[STNRanks.intTable[6]]) ? 1 : 0)) {
            for (final Player pe : Bukkit.getOnlinePlayers()) {
                // Here the viewer filter is STNManager.getWorldsOp, and the first viewer it
                // rejects ends the handler for all viewers after it.
                if (isZero(STNManager.getWorldsOp(pe) ? 1 : 0)) {
                    return;
                }
                // Schedules the administrator announcement 10 ticks later, one task per accepted
                // viewer.
                Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, () -> STNManager.getJoinAdministratorMessage(p, pe), 10L);
                "".length();
                "".length();
                if (null != null) {
                    return;
                }
            }
        }
    }

    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = STNRanks.intTable[0];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, i = STNRanks.intTable[0]; isLessThan(i, length); ++i) {
            sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isTrue(final int n) {
        return n != 0;
    }

    /**
     * Announces admins on a world change using the single Administrator.Worlds list instead of the
     * per-rank lists.
     */
    @EventHandler
    public void getChangeWorldOp(PlayerChangedWorldEvent e) {
        final Player p = e.getPlayer();
        final Iterator<String> worldIT = this.plugin.getRanks().getStringList(STNRanks.stringTable[STNRanks.intTable[13]]).iterator();
        while (isTrue(worldIT.hasNext() ? 1 : 0)) {
            final String wString = worldIT.next();
            // Case-insensitive world check; a non-matching entry returns at once, so an empty list
            // or an early mismatch means no announcement.
            if (!isTrue(p.getWorld().getName().equalsIgnoreCase(wString) ? 1 : 0)) {
                return;
            }
            // Only holders of the admin permission are announced; other players fall through to
            // the next list entry.
            if (isTrue(p.hasPermission(STNRanks.stringTable[STNRanks.intTable[14]]) ? 1 : 0)) {
                for (final Player pe : Bukkit.getOnlinePlayers()) {
                    // The first viewer rejected by getWorldsOp ends the handler, so later viewers
                    // and list entries are not processed.
                    if (isZero(STNManager.getWorldsOp(pe) ? 1 : 0)) {
                        return;
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, () -> STNManager.getJoinAdministratorMessage(p, pe), 10L);
                    "".length();
                    "".length();
                    if ("   ".length() != "   ".length()) {
                        return;
                    }
                }
                "".length();
                if (((0x3E ^ 0x34 ^ (0x70 ^ 0x48)) & (0xBA ^ 0x8F ^ (0x83 ^ 0x9C) ^ -" ".length())) < 0) {
                    return;
                }
                continue;
            }
            "".length();
            if (null != null) {
                return;
            }
        }
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), STNRanks.intTable[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(STNRanks.intTable[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(final int n) {
        // Used with the ternary 1/0 conversion to act when an STNManager check returns false.
        return n == 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    // Index table: intTable[i] == i
    private static void initInts() {
        (STNRanks.intTable = new int[16])[0] = ((0x86 ^ 0x91) & ~(0x76 ^ 0x61));
        STNRanks.intTable[1] = " ".length();
        STNRanks.intTable[2] = "  ".length();
        STNRanks.intTable[3] = "   ".length();
        STNRanks.intTable[4] = (0xf4 ^ 0xc7 ^ (0x66 ^ 0x51));
        STNRanks.intTable[5] = (56 + 27 - -47 + 34 ^ 81 + 133 - 126 + 73);
        STNRanks.intTable[6] = (0x8a ^ 0x8c);
        STNRanks.intTable[7] = (0x49 ^ 0x1e ^ (0x13 ^ 0x43));
        STNRanks.intTable[8] = (40 + 6 - -45 + 68 ^ 120 + 72 - 184 + 143);
        STNRanks.intTable[9] = (0x88 ^ 0x81);
        STNRanks.intTable[10] = (0x5f ^ 0x55);
        STNRanks.intTable[11] = (0xdc ^ 0x83 ^ (0x72 ^ 0x26));
        STNRanks.intTable[12] = (0x13 ^ 0x14 ^ (0x67 ^ 0x6c));
        STNRanks.intTable[13] = (0x2e ^ 0x23);
        STNRanks.intTable[14] = (161 + 73 - 87 + 29 ^ 101 + 24 - -17 + 48);
        STNRanks.intTable[15] = (71 + 10 - -25 + 43 ^ 2 + 52 - -38 + 62);
    }

    static {
        // initInts must run before initStrings, which sizes and indexes stringTable through
        // intTable; swapping the calls would throw NullPointerException while the class loads.
        initInts();
        initStrings();
    }
}
