/*
 * Customizes the server-list entry shown to clients that ping the server. When the feature is
 * switched on in the plugin config, each ping gets one randomly chosen configured line, colorized
 * by STNManager.addColors and optionally split into two rows. The same ping can also override the
 * advertised player cap. All config keys and the row separator sit in the static stringTable,
 * reached through intTable indices. The static initializer fills both tables before any ping is
 * handled, and each listener instance keeps its own Random.
 */
package torvito.bukkit.Events;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

import torvito.bukkit.Main.STNMain;
import torvito.bukkit.Main.STNManager;

public class STNMotd implements Listener {
    /**
     * Handle to the running plugin, used only to read its main config on every ping.
     */
    private final STNMain plugin = (STNMain) STNMain.getPlugin(STNMain.class);

    /**
     * Holds the config keys and separators, reached only through intTable indices; it stays null
     * until the static initializer runs initStrings.
     */
    private static String[] stringTable;
    final Random random;
    /**
     * Holds the index values into stringTable, filled by initInts; it must be set before
     * stringTable, which takes its size from intTable[7].
     */
    private static int[] intTable;

    /**
     * MONITOR priority makes this handler run after those of lower priorities, so its MOTD and
     * player cap overwrite theirs.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerPing(ServerListPingEvent e) {
        // Feature switch: reads the boolean under the key initStrings stores at intTable[0]
        // ("Motd.Enabled"), and when it is false the server's own MOTD is left untouched.
        if (!isTrue(plugin.getConfig().getBoolean(STNMotd.stringTable[STNMotd.intTable[0]]) ? 1 : 0)) return;
        final List<String> motdList = plugin.getConfig().getStringList(STNMotd.stringTable[STNMotd.intTable[1]]);
        // An empty or missing list leaves the default MOTD in place, and this check also keeps
        // nextInt from being called with 0, which would throw IllegalArgumentException.
        if (motdList.isEmpty()) return;
        // Uniform pick: with three configured lines, r is 0, 1 or 2 with equal chance.
        final int r = this.random.nextInt(motdList.size());
        // Splits on the "%newline%" separator as a regex and uses at most two pieces, so
        // "&aHi%newline%&bThere%newline%X" drops "X". A trailing separator yields a single piece
        // because split discards trailing empty strings.
        final String[] splitted = motdList.get(r).split(STNMotd.stringTable[STNMotd.intTable[2]]);
        // Builds the colorized first row and adds the stored line break plus the colorized second
        // row only when a second piece exists. For example, "&aHi%newline%&bThere" becomes
        // addColors("&aHi") + "\n" + addColors("&bThere").
        e.setMotd(STNManager.addColors(splitted[0]) + (splitted.length > 1 ? STNMotd.stringTable[STNMotd.intTable[3]] + STNManager.addColors(splitted[1]) : ""));
        // The cap override needs both the Motd.Max-Players entry to exist and its Enabled flag to
        // be true; if either fails, the real maximum is kept.
        if (isNotNull(plugin.getConfig().get(STNMotd.stringTable[STNMotd.intTable[4]])) && isTrue(plugin.getConfig().getBoolean(STNMotd.stringTable[STNMotd.intTable[5]]) ? 1 : 0)) {
            // The configured amount is passed to setMaxPlayers without any range check.
            e.setMaxPlayers(plugin.getConfig().getInt(STNMotd.stringTable[STNMotd.intTable[6]]));
        }
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    public STNMotd() {
        // Each listener instance creates its own Random with the default constructor.
        this.random = new Random();
    }

    // Decodes the config keys and separators used by this listener
    private static void initStrings() {
        STNMotd.stringTable = new String[STNMotd.intTable[7]];
        STNMotd.stringTable[STNMotd.intTable[0]] = "Motd.Enabled";
        STNMotd.stringTable[STNMotd.intTable[1]] = "Motd.Lines";
        STNMotd.stringTable[STNMotd.intTable[2]] = "%newline%";
        STNMotd.stringTable[STNMotd.intTable[3]] = "\n";
        STNMotd.stringTable[STNMotd.intTable[4]] = "Motd.Max-Players";
        STNMotd.stringTable[STNMotd.intTable[5]] = "Motd.Max-Players.Enabled";
        STNMotd.stringTable[STNMotd.intTable[6]] = "Motd.Max-Players.Amount";
    }

    private static boolean isTrue(final int n) {
        return n != 0;
    }

    // Index table: intTable[i] == i
    private static void initInts() {
        (STNMotd.intTable = new int[9])[0] = ((0x35 ^ 6) & ~(0x3c ^ 0xf));
        STNMotd.intTable[1] = " ".length();
        STNMotd.intTable[2] = "  ".length();
        STNMotd.intTable[3] = "   ".length();
        STNMotd.intTable[4] = (0x6c ^ 0x41 ^ (0xa2 ^ 0x8b));
        STNMotd.intTable[5] = (0x7c ^ 0x72 ^ (0 ^ 0xb));
        STNMotd.intTable[6] = (0x43 ^ 0x45);
        STNMotd.intTable[7] = (0x31 ^ 0x50 ^ (0x30 ^ 0x56));
        STNMotd.intTable[8] = (0x16 ^ 0x1e);
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static String decryptAes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(STNMotd.intTable[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), STNMotd.intTable[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(STNMotd.intTable[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = STNMotd.intTable[0];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, i = STNMotd.intTable[0]; isLessThan(i, length); ++i) {
            sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (-(0xfa ^ 0xad ^ (0xe4 ^ 0xb7)) > 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    static {
        // initInts must run first because initStrings sizes and indexes stringTable through
        // intTable; swapping the two calls would throw NullPointerException while the class loads.
        initInts();
        initStrings();
    }
}
