// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.CraftServer and the Minecraft server behind it:
// loads the plugin jars of a folder, and turns each action of a player or the console into the server's events.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Runs plugins in one process with no network or worlds to simulate: each player or console action
 * is a method call that raises the matching event, then prints or sends its outcome.
 */
public final class CraftServer implements org.bukkit.Server {
    private final PrintStream out;
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private int maxPlayers = 20;

    // Loads and enables each plugin jar of the folder; their data folders are <folder>/<name>/
    public CraftServer(File pluginsFolder, PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
        getWorldOrCreate("world");
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                plugins.add(new JavaPluginLoader(this).loadPlugin(jar, commands));
            } catch (Exception e) {
                print("[server] could not load " + jar + ": " + e);
            }
        }
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.onEnable();
                print("[server] enabled " + plugin.getName());
            } catch (RuntimeException e) {
                print("[server] error while enabling " + plugin.getName() + ": " + e);
                e.printStackTrace();
            }
        }
    }

    public void print(String line) {
        out.println(line);
        out.flush();
    }

    @Override
    public String getVersion() {
        // A fixed string here, whereas the real server reports its own build.
        return "stand-in (MC: 1.16.5)";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy taken at the call, whereas CraftServer returns an unmodifiable live view of its
        // player list.
        return new ArrayList<>(players.values());
    }

    public CraftPlayer getPlayerExact(String name) {
        return players.get(name);
    }

    @Override
    public World getWorld(String name) {
        return name == null ? null : worlds.get(name.toLowerCase(Locale.ENGLISH));
    }

    private World getWorldOrCreate(String name) {
        return worlds.computeIfAbsent(name.toLowerCase(Locale.ENGLISH), key -> new CraftWorld(name));
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Ignores the owner and skips CraftServer's check that size is a multiple of 9 from 9 to
        // 54.
        return new CraftInventory(size, title);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ENGLISH));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public void broadcastMessage(String message) {
        print("[broadcast] " + message);
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    // A player logs in, and joins unless the login is refused; null when refused
    public CraftPlayer join(String name, boolean op, String... permissions) {
        CraftPlayer player = new CraftPlayer(this, name, op, getWorldOrCreate("world").getSpawnLocation(), permissions);
        PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost", InetAddress.getLoopbackAddress());
        if (players.size() >= maxPlayers) {
            login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        }
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            player.receive("kicked: " + login.getKickMessage());
            return null;
        }
        players.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(event);
        broadcastIfAny(event.getJoinMessage());
        return player;
    }

    public void quit(CraftPlayer player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00A7e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player.getName());
        broadcastIfAny(event.getQuitMessage());
    }

    public void chat(CraftPlayer player, String message) {
        // Fired on the calling thread with async false, unlike the real server, which fires chat
        // events off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, player, message, new LinkedHashSet<Player>(players.values()));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String line = String.format(event.getFormat(), player.getName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(line);
            }
        }
    }

    // A left click on a raw slot of the open view (the menu's, then the player's own); the item comes out unless the click is cancelled
    public InventoryClickEvent click(CraftPlayer player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            player.receive("has no menu open");
            return null;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, slot);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            player.receive("click on slot " + slot + " cancelled");
        } else if (event.getCurrentItem() != null) {
            view.getInventory(slot).setItem(event.getSlot(), null);
            player.receive("took " + event.getCurrentItem().getType() + " out of slot " + slot);
        }
        return event;
    }

    // To the world's spawn, or to x y z [yaw pitch] in it; the world is made when first named
    public void changeWorld(CraftPlayer player, String worldName, double... position) {
        World world = getWorldOrCreate(worldName);
        boolean turned = position.length >= 5;
        player.teleport(position.length < 3 ? world.getSpawnLocation()
                : new Location(world, position[0], position[1], position[2], turned ? (float) position[3] : 0, turned ? (float) position[4] : 0));
    }

    public void enterBed(CraftPlayer player) {
        PlayerBedEnterEvent event = new PlayerBedEnterEvent(player);
        pluginManager.callEvent(event);
        player.receive(event.isCancelled() ? "may not sleep: bed entry cancelled" : "sleeps in the bed");
    }

    public void loseHunger(CraftPlayer player) {
        // Always proposes level 19, whatever the player's level; the real server passes the newly
        // computed level.
        FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, 19);
        pluginManager.callEvent(event);
        player.receive(event.isCancelled() ? "food level change cancelled" : "food level " + event.getFoodLevel());
    }

    public ServerListPingEvent ping() {
        ServerListPingEvent event = new ServerListPingEvent(InetAddress.getLoopbackAddress(), "A Minecraft Server", players.size(), maxPlayers);
        pluginManager.callEvent(event);
        for (String line : event.getMotd().split("\n")) {
            print("[ping] " + line);
        }
        print("[ping] players " + event.getNumPlayers() + "/" + event.getMaxPlayers());
        return event;
    }

    public void tick() {
        // Only runs the scheduler's due tasks; a real tick also updates worlds, entities and
        // players.
        scheduler.mainThreadHeartbeat();
    }

    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        print("[server] stopped");
    }

    private void broadcastIfAny(String message) {
        if (message != null && !message.isEmpty()) {
            broadcastMessage(message);
        }
    }
}
