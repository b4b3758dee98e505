package torvito.bukkit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

import torvito.bukkit.Main.STNMain;

// The stand-in server with STN's jar (made of the built classes and resources) in its plugins folder
final class StandIn {
    final CraftServer server;
    final File dataFolder;
    /**
     * Filled by the server's auto-flushing UTF-8 PrintStream.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    StandIn(Path dir) throws Exception {
        Path plugins = Files.createDirectories(dir.resolve("plugins"));
        // STNMain's code source is the folder of built classes and resources, which jar packs into
        // plugins/STN.jar.
        jar(Paths.get(STNMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()), plugins.resolve("STN.jar"));
        server = new CraftServer(plugins.toFile(), new PrintStream(out, true, "UTF-8"));
        dataFolder = plugins.resolve("STN").toFile();
    }

    // The lines printed since the last call
    List<String> lines() throws UnsupportedEncodingException {
        String text = out.toString("UTF-8");
        out.reset();
        // Splitting an empty string would yield one empty line, so an empty buffer gives an empty
        // list instead.
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split("\n")));
    }

    CraftPlayer join(String name, String... permissions) {
        // "op" counts only as the first argument and is dropped from the permissions, so
        // join("Steve", "op", "stn.chat") gives an op with ["stn.chat"].
        boolean op = permissions.length > 0 && permissions[0].equals("op");
        return server.join(name, op, op ? Arrays.copyOfRange(permissions, 1, permissions.length) : permissions);
    }

    void cmd(String sender, String line) {
        // "console" selects the console sender; any other name is looked up as an online player.
        server.dispatchCommand(sender.equals("console") ? server.getConsoleSender() : server.getPlayerExact(sender), line);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    // Changes a file of the data folder, then reloads STN with /stn reload; the output is left empty
    void set(String file, String path, Object value) throws Exception {
        File data = new File(dataFolder, file);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(data);
        yaml.set(path, value);
        yaml.save(data);
        cmd("console", "stn reload");
        // The reload reply is discarded here, so a test's next lines() starts after the change.
        lines();
    }

    private static void jar(Path classes, Path jar) throws IOException {
        try (OutputStream file = Files.newOutputStream(jar); JarOutputStream zip = new JarOutputStream(file);
                Stream<Path> paths = Files.walk(classes)) {
            // Only regular files get entries, and names use '/' whatever the system separator is,
            // as jar entries need.
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new JarEntry(classes.relativize(path).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
    }

    static void assertHas(List<String> lines, String... expected) {
        // Order and repeats are ignored; on failure the message prints the whole captured output.
        assertTrue(lines.containsAll(Arrays.asList(expected)), () -> "expected " + Arrays.asList(expected) + " in:\n" + String.join("\n", lines));
    }

    static void assertHasNot(List<String> lines, String... unexpected) {
        for (String line : unexpected) {
            // Each line is checked on its own, so the failure names the first unexpected line
            // found.
            assertFalse(lines.contains(line), () -> "did not expect " + line + " in:\n" + String.join("\n", lines));
        }
    }
}
