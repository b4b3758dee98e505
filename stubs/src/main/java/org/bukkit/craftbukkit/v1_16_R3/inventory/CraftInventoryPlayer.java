// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryPlayer: storage and armour.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.Arrays;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private final CraftPlayer player;
    private final ItemStack[] armor = new ItemStack[4];

    public CraftInventoryPlayer(CraftPlayer player) {
        super(36, "Inventory");
        this.player = player;
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        Arrays.fill(armor, null);
        if (items != null) {
            // Items past the fourth are dropped here, where CraftBukkit rejects an array longer
            // than four.
            System.arraycopy(items, 0, armor, 0, Math.min(items.length, armor.length));
        }
        player.receive("armour set to " + Arrays.toString(armor));
    }

    @Override
    public void clear() {
        super.clear();
        player.receive("inventory cleared");
    }
}
