// Stand-in for Spigot 1.16.5's org.bukkit.event.inventory.InventoryClickEvent: only the members STN and the server call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final InventoryType.SlotType slotType;
    private final int whichSlot;
    private final int rawSlot;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int rawSlot) {
        this.view = view;
        this.slotType = type;
        this.rawSlot = rawSlot;
        this.whichSlot = view.convertSlot(rawSlot);
        // Captured once here; Bukkit's event reads the slot's item when asked and lets handlers
        // replace it with setCurrentItem.
        this.current = view.getItem(rawSlot);
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return whichSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
