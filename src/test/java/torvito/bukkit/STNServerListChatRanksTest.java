/*
 * Tests of the server-list ping answer, the chat lock, and the delayed rank and admin
 * announcements, each on a fresh StandIn server. Ticks are advanced by hand with s.ticks, so the
 * announcement delay is checked exactly. Options are switched with s.set, which reloads STN before
 * the next action.
 */
package torvito.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torvito.bukkit.StandIn.assertHas;
import static torvito.bukkit.StandIn.assertHasNot;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.event.server.ServerListPingEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class STNServerListChatRanksTest {
    @TempDir
    Path dir;
    StandIn s;

    @BeforeEach
    void start() throws Exception {
        s = new StandIn(dir);
    }

    @Test
    void answersPingsWithAMotdLineAndMaxPlayers() throws Exception {
        ServerListPingEvent ping = s.server.ping();
        // Either configured MOTD entry is accepted, since the test does not fix which one is
        // picked.
        assertTrue(Arrays.asList("§6§lSTN Lobby\n§7Menus, kill effects and more", "§b§lSTN Lobby\n§eCome and play").contains(ping.getMotd()));
        assertEquals(100, ping.getMaxPlayers());
        s.set("config.yml", "Motd.Max-Players.Enabled", false);
        // Without the Max-Players option the ping reports the server's own 20.
        assertEquals(20, s.server.ping().getMaxPlayers());
        s.set("config.yml", "Motd.Lines", Arrays.asList("&aOne line"));
        assertEquals("§aOne line", s.server.ping().getMotd());
        s.set("config.yml", "Motd.Enabled", false);
        assertEquals("A Minecraft Server", s.server.ping().getMotd());
    }

    @Test
    void locksTheChatForPlayersWithoutStnChat() throws Exception {
        CraftPlayer alex = s.join("Alex");
        CraftPlayer steve = s.join("Steve", "stn.chat");
        // The join output is drained so only the chat lines are compared.
        s.lines();
        s.server.chat(alex, "hi");
        s.server.chat(steve, "hello");
        List<String> lines = s.lines();
        // Alex's message, sent without stn.chat, reaches nobody, while Steve's reaches both
        // players.
        assertEquals(Arrays.asList("[Alex] <Steve> hello", "[Steve] <Steve> hello"), lines);
        s.set("config.yml", "Chat.Disabled", false);
        s.server.chat(alex, "hi");
        assertHas(s.lines(), "[Steve] <Alex> hi");
    }

    // Each online player in the Worlds gets the announcement, until the first one who is not in them
    @Test
    void announcesRanksTenTicksAfterTheyJoin() throws Exception {
        s.join("Steve");
        s.server.changeWorld(s.join("Nora"), "nether");
        s.join("Vip", "stn.rank.vip");
        assertHas(s.lines(), "[broadcast] §eVip joined the game");
        s.ticks(9);
        // Nine ticks after the join nothing is printed; the tenth brings the announcement.
        assertTrue(s.lines().isEmpty());
        s.ticks(1);
        // assertEquals checks the whole output, so only Steve receives it and Nora in nether does
        // not.
        assertEquals(Arrays.asList("[Steve] §6[VIP] §fVip §7is in the lobby"), s.lines());
    }

    @Test
    void announcesAdminsAndHidesTheirJoinMessage() throws Exception {
        s.join("Steve");
        s.server.changeWorld(s.join("Nora"), "nether");
        s.join("Admin", "stn.admin");
        s.join("Op", "op");
        s.ticks(10);
        List<String> lines = s.lines();
        assertHas(lines, "[Steve] §c[Admin] §fAdmin §7is in the lobby", "[Steve] §c[Admin] §fOp §7is in the lobby");
        // stn.admin and op both count as admin, and their join broadcasts are hidden.
        assertHasNot(lines, "[Nora] §c[Admin] §fAdmin §7is in the lobby", "[broadcast] §eAdmin joined the game", "[broadcast] §eOp joined the game");
    }

    @Test
    void announcesRanksAndAdminsComingIntoTheWorld() throws Exception {
        s.join("Steve");
        CraftPlayer vip = s.join("Vip", "stn.rank.vip");
        CraftPlayer admin = s.join("Admin", "stn.admin");
        s.server.changeWorld(vip, "nether");
        s.server.changeWorld(admin, "nether");
        s.ticks(10);
        // The announcements from joining are drained, so the check below sees only those from
        // coming back into world.
        s.lines();
        s.server.changeWorld(vip, "world");
        s.server.changeWorld(admin, "world");
        s.ticks(10);
        assertHas(s.lines(), "[Steve] §6[VIP] §fVip §7is in the lobby", "[Steve] §c[Admin] §fAdmin §7is in the lobby");
    }
}
