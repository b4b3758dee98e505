/*
 * Startup tests: enabling STN saves all eleven default files, replies follow the configured
 * Language, and a missing message is reported by its path.
 */
package torvito.bukkit;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static torvito.bukkit.StandIn.assertHas;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class STNStartTest {
    @TempDir
    Path dir;

    @Test
    void enablesAndSavesItsFiles() throws Exception {
        StandIn s = new StandIn(dir);
        assertHas(s.lines(), "[server] enabled STN");
        for (String file : new String[] {"config.yml", "lang/en.yml", "lang/es.yml", "ranks.yml", "spawn.yml", "gui/language.yml",
                "gui/shopkeeper.yml", "gui/abovename.yml", "gui/killeffects.yml", "gui/killeffects2.yml", "gui/killeffects3.yml"}) {
            assertTrue(new File(s.dataFolder, file).isFile(), file);
        }
    }

    @Test
    void answersInTheConfiguredLanguage() throws Exception {
        StandIn s = new StandIn(dir);
        s.join("Steve", "op");
        s.lines();
        s.cmd("Steve", "stn");
        // The console's /spawn is refused because only players may use it.
        s.cmd("console", "spawn");
        assertHas(s.lines(), "[Steve] §eUsage: /stn <setspawn|reload|language|shop|abovename|killeffects|killeffects2|killeffects3>",
                "[console] §cOnly players can use this command.");
        s.set("config.yml", "Language", "es");
        // After switching to es, an unknown subcommand gets the Spanish usage line and the console
        // gets the Spanish refusal.
        s.cmd("Steve", "stn nothing");
        s.cmd("console", "stn shop");
        assertHas(s.lines(), "[Steve] §eUso: /stn <setspawn|reload|language|shop|abovename|killeffects|killeffects2|killeffects3>",
                "[console] §cSolo los jugadores pueden usar este comando.");
    }

    @Test
    void namesAMissingMessage() throws Exception {
        StandIn s = new StandIn(dir);
        // Setting the key to null removes it from en.yml, so the reply names the missing path
        // instead of a message.
        s.set("lang/en.yml", "Messages.Usage", null);
        s.cmd("console", "stn");
        assertHas(s.lines(), "[console] Message 'Messages.Usage' not found");
    }
}
