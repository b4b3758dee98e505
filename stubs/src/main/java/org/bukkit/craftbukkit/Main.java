// Stand-in for CraftBukkit's org.bukkit.craftbukkit.Main: starts the stand-in server on a plugins folder and reads
// one action a line from standard input (see README.md); prints what each player, the console and a ping receive.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        // The first argument is taken as the plugins folder, default "plugins", whereas
        // CraftBukkit's Main reads named command-line options.
        CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "plugins"), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // 20 ticks a second; the actions run on this, the server's thread
        while (true) {
            // Each pass waits at most 50 ms for a line and then ticks, so ticks follow input as
            // soon as it arrives instead of keeping the real server's steady 20 a second.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop")) {
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                try {
                    run(server, line.trim().split(" +"), line.trim());
                } catch (RuntimeException e) {
                    server.print("[server] could not do '" + line.trim() + "': " + e);
                }
            }
            server.tick();
        }
        server.shutdown();
    }

    private static void run(CraftServer server, String[] words, String line) {
        switch (words[0]) {
            case "join":
                boolean op = words.length > 2 && words[2].equals("op");
                server.join(words[1], op, Arrays.copyOfRange(words, op ? 3 : 2, words.length));
                return;
            case "ping":
                server.ping();
                return;
            case "max":
                server.setMaxPlayers(Integer.parseInt(words[1]));
                return;
            case "cmd":
                String commandLine = line.split(" +", 3)[2];
                if (words[1].equals("console")) {
                    server.dispatchCommand(server.getConsoleSender(), commandLine);
                } else {
                    server.dispatchCommand(player(server, words[1]), commandLine);
                }
                return;
            default:
        }
        CraftPlayer player = player(server, words[1]);
        switch (words[0]) {
            case "quit":
                server.quit(player);
                break;
            case "chat":
                server.chat(player, line.split(" +", 3)[2]);
                break;
            case "click":
                server.click(player, Integer.parseInt(words[2]));
                break;
            case "world":
                server.changeWorld(player, words[2], Arrays.stream(words, 3, words.length).mapToDouble(Double::parseDouble).toArray());
                break;
            case "bed":
                server.enterBed(player);
                break;
            case "hunger":
                server.loseHunger(player);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + words[0]);
        }
    }

    private static CraftPlayer player(CraftServer server, String name) {
        CraftPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
