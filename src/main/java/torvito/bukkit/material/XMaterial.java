package torvito.bukkit.material;

import org.bukkit.inventory.ItemStack;

// Hands each material on to XSeries' XMaterial, shaded into the plugin jar
public final class XMaterial {
    public static final XMaterial AIR = new XMaterial(com.cryptomorin.xseries.XMaterial.AIR);
    public static final XMaterial PLAYER_HEAD = new XMaterial(com.cryptomorin.xseries.XMaterial.PLAYER_HEAD);

    private final com.cryptomorin.xseries.XMaterial material;

    /**
     * The constructor is private, so instances come only from the constants and valueOf.
     */
    private XMaterial(com.cryptomorin.xseries.XMaterial material) {
        this.material = material;
    }

    // null when no material has that name, or no name is given, as the menus check
    public static XMaterial valueOf(String name) {
        // An empty name is turned away before XSeries is asked.
        return name == null || name.isEmpty() ? null : com.cryptomorin.xseries.XMaterial.matchXMaterial(name).map(XMaterial::new).orElse(null);
    }

    public ItemStack parseItem() {
        return material.parseItem();
    }
}
