// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer: prints each thing the player receives.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_16_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final EntityPlayer entity = new EntityPlayer(this);
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private Location location;
    private float walkSpeed = 0.2f;
    private boolean allowFlight;
    private boolean flying;
    private InventoryView openView;

    public CraftPlayer(CraftServer server, String name, boolean op, Location location, String... permissions) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
        this.permissions = new HashSet<>(Arrays.asList(permissions));
    }

    // One line of what this player receives
    public void receive(String text) {
        server.print("[" + name + "] " + text);
    }

    public EntityPlayer getHandle() {
        return entity;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public InetSocketAddress getAddress() {
        // Always the loopback address on port 25565 in this stub, where CraftBukkit gives the
        // address the player connected from.
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    // As plugin.yml's permissions default to op: ops hold them all, others only those given
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        // No PlayerTeleportEvent is called and the result is always true here, whereas CraftBukkit
        // calls that cancellable event first and returns false when it is cancelled.
        World from = getWorld();
        location = to;
        receive("teleported to " + to);
        if (from != to.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
        return true;
    }

    @Override
    public void setWalkSpeed(float value) {
        // Any value is kept here, while CraftBukkit throws IllegalArgumentException for speeds
        // outside -1 to 1.
        walkSpeed = value;
        receive("walk speed " + value);
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        receive("may fly " + flight);
    }

    @Override
    public void setFlying(boolean value) {
        // Flying is set even when flight is not allowed, while CraftBukkit throws
        // IllegalArgumentException for flying true with getAllowFlight() false.
        flying = value;
        receive("flying " + value);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        receive("effect " + effect);
        return true;
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        receive("sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        CraftInventory menu = (CraftInventory) inventory;
        openView = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return menu;
            }

            @Override
            public Inventory getBottomInventory() {
                return CraftPlayer.this.inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return CraftPlayer.this;
            }

            @Override
            public String getTitle() {
                return menu.getTitle();
            }
        };
        receive("opens menu '" + menu.getTitle() + "', " + menu.getSize() + " slots");
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) {
                receive("  slot " + slot + ": " + menu.getItem(slot));
            }
        }
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != null) {
            openView = null;
            receive("menu closed");
        }
    }
}
