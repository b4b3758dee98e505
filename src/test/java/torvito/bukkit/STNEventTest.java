package torvito.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torvito.bukkit.StandIn.assertHas;
import static torvito.bukkit.StandIn.assertHasNot;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class STNEventTest {
    @TempDir
    Path dir;
    StandIn s;

    @BeforeEach
    void start() throws Exception {
        s = new StandIn(dir);
    }

    private void setSpawnInHub() throws Exception {
        // Steve joins as op and moves to hub at x 10, y 65, z -3, yaw 90, pitch 15; the output is
        // drained before setspawn so the caller sees only the command's reply.
        CraftPlayer steve = s.join("Steve", "op");
        s.server.changeWorld(steve, "hub", 10, 65, -3, 90, 15);
        s.lines();
        s.cmd("Steve", "stn setspawn");
    }

    @Test
    void setsTheSpawnAndTeleportsThere() throws Exception {
        s.join("Alex");
        s.cmd("Alex", "spawn");
        s.cmd("Alex", "stn setspawn");
        // Before any spawn is saved /spawn refuses, and a player joined without op may not run
        // setspawn.
        assertHas(s.lines(), "[Alex] §cThe spawn has not been set yet.", "[Alex] §cYou do not have permission to do that.");
        setSpawnInHub();
        assertHas(s.lines(), "[Steve] §aThe spawn has been set here.");
        // spawn.yml is read straight from the data folder to check the stored world and
        // coordinates, not just the reply.
        YamlConfiguration spawn = YamlConfiguration.loadConfiguration(new File(s.dataFolder, "spawn.yml"));
        assertEquals("hub", spawn.getString("Spawn.World"));
        assertEquals(-3, spawn.getDouble("Spawn.Z"));
        assertEquals(15, spawn.getDouble("Spawn.Pitch"));
        s.cmd("Alex", "spawn");
        // The teleport line gives world, x, y, z, yaw and pitch in that order, the same values
        // Steve stood at.
        assertHas(s.lines(), "[Alex] teleported to hub 10.0 65.0 -3.0 90.0 15.0");
    }

    @Test
    void teleportsToTheSpawnOnJoinUnlessTurnedOff() throws Exception {
        setSpawnInHub();
        s.join("Alex");
        assertHas(s.lines(), "[Alex] teleported to hub 10.0 65.0 -3.0 90.0 15.0");
        s.set("config.yml", "Spawn-On-Join", false);
        s.join("Bob");
        // With Spawn-On-Join off, the check is that no teleport line for Bob appears at all.
        assertTrue(s.lines().stream().noneMatch(line -> line.startsWith("[Bob] teleported")));
    }

    @Test
    void greetsWithMessagesAndTitles() throws Exception {
        CraftPlayer alex = s.join("Alex");
        // The greeting fills in the name, UUID and address, and the title times come out as 10, 70
        // and 20 ticks.
        assertHas(s.lines(), "[Alex] §aWelcome to the lobby, §eAlex§a!",
                "[Alex] §7Your id: " + alex.getUniqueId() + ", your address: " + alex.getAddress(),
                "[Alex] title times: fade in 10, stay 70, fade out 20 ticks", "[Alex] title: §6Lobby", "[Alex] subtitle: §eWelcome, Alex");
    }

    @Test
    void setsWalkSpeedOnJoinAndPerWorld() throws Exception {
        CraftPlayer alex = s.join("Alex");
        // The speed follows the world: 0.4 where the player joins, 0.2 after moving to nether, and
        // 0.4 again in WORLD.
        assertHas(s.lines(), "[Alex] walk speed 0.4");
        s.server.changeWorld(alex, "nether");
        assertHas(s.lines(), "[Alex] walk speed 0.2");
        s.server.changeWorld(alex, "WORLD");
        assertHas(s.lines(), "[Alex] walk speed 0.4");
        s.set("config.yml", "Walk-Speed.Enabled", false);
        // With Walk-Speed off the join leaves the speed at 0.2, which the test takes as the
        // untouched value.
        assertEquals(0.2f, s.join("Bob").getWalkSpeed());
    }

    @Test
    void givesJoinPotionsForTheirSeconds() throws Exception {
        s.join("Alex");
        // Durations are in ticks at 20 per second, so 1200 ticks is 60 seconds and 12000 ticks is
        // 600 seconds.
        assertHas(s.lines(), "[Alex] effect SPEED amplifier 1 for 1200 ticks", "[Alex] effect NIGHT_VISION amplifier 0 for 12000 ticks");
    }

    @Test
    void letsPlayersWithStnFlyFly() throws Exception {
        // stn.fly makes the player fly on join; a player without it is not even allowed to fly.
        assertTrue(s.join("Alex", "stn.fly").isFlying());
        assertTrue(!s.join("Bob").getAllowFlight());
        s.set("config.yml", "Fly-On-Join", false);
        CraftPlayer carl = s.join("Carl", "stn.fly");
        // With Fly-On-Join off, stn.fly still allows flight but no longer starts it.
        assertTrue(carl.getAllowFlight() && !carl.isFlying());
    }

    @Test
    void hidesJoinAndQuitMessages() throws Exception {
        s.server.quit(s.join("Alex"));
        // By default both broadcasts appear; only the two Hide options remove them.
        assertHas(s.lines(), "[broadcast] §eAlex joined the game", "[broadcast] §eAlex left the game");
        s.set("config.yml", "Hide-Join-Message", true);
        s.set("config.yml", "Hide-Quit-Message", true);
        s.server.quit(s.join("Bob"));
        assertHasNot(s.lines(), "[broadcast] §eBob joined the game", "[broadcast] §eBob left the game");
    }

    @Test
    void clearsInventoryOnQuitAndStopsHungerAndBeds() throws Exception {
        CraftPlayer alex = s.join("Alex");
        s.server.loseHunger(alex);
        s.server.enterBed(alex);
        s.server.quit(alex);
        assertHas(s.lines(), "[Alex] food level change cancelled", "[Alex] may not sleep: bed entry cancelled",
                "[Alex] inventory cleared", "[Alex] armour set to [null, null, null, null]");
        s.set("config.yml", "Clear-Inventory-On-Quit", false);
        s.set("config.yml", "Disable-Hunger", false);
        s.set("config.yml", "Disable-Bed", false);
        CraftPlayer bob = s.join("Bob");
        s.server.loseHunger(bob);
        s.server.enterBed(bob);
        s.server.quit(bob);
        List<String> lines = s.lines();
        // With the options off, the food level drops by one to 19 and the bed is entered, and the
        // inventory is left alone on quit.
        assertHas(lines, "[Bob] food level 19", "[Bob] sleeps in the bed");
        assertHasNot(lines, "[Bob] inventory cleared");
    }

    @Test
    void letsOnlyStnJoinFullIntoAFullServer() throws Exception {
        // With room for one player, Steve fills the server, Alex is kicked and join returns null,
        // while stn.join.full still lets Bob in.
        s.server.setMaxPlayers(1);
        s.join("Steve");
        assertNull(s.join("Alex"));
        assertHas(s.lines(), "[Alex] kicked: The server is full!");
        assertNotNull(s.join("Bob", "stn.join.full"));
    }
}
