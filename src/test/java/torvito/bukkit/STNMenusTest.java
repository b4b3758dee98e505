package torvito.bukkit;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torvito.bukkit.StandIn.assertHas;
import static torvito.bukkit.StandIn.assertHasNot;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class STNMenusTest {
    /**
     * Skull textures are this prefix followed by the hash each assertion appends.
     */
    private static final String TEXTURE = "http://textures.minecraft.net/texture/";

    @TempDir
    Path dir;
    StandIn s;
    CraftPlayer steve;
    CraftPlayer alex;

    @BeforeEach
    void start() throws Exception {
        s = new StandIn(dir);
        steve = s.join("Steve", "op");
        alex = s.join("Alex");
        s.lines();
    }

    @Test
    void opensTheSixMenusWithTheirItemsAndSkulls() throws Exception {
        // Alex opens all six menus in turn; assertHas only checks that the listed lines are
        // present, so not every slot is named.
        for (String menu : new String[] {"language", "shop", "abovename", "killeffects", "killeffects2", "killeffects3"}) {
            s.cmd("Alex", "stn " + menu);
        }
        assertHas(s.lines(), "[Alex] opens menu '§8Languages', 27 slots",
                "[Alex]   slot 11: PLAYER_HEAD '§aEnglish' lore [§7Messages in English] texture " + TEXTURE
                        + "879d99d9c46474e2713a7e84a95e4ce7e8ff8ea4d164413a592e4435d2c6f9dc",
                "[Alex]   slot 22: BARRIER '§cBack to the spawn' lore [§7Click, Alex, to go back]",
                "[Alex] opens menu '§2Shop', 27 slots", "[Alex]   slot 11: DIAMOND_SWORD '§cKill effects' lore [§7Effects for your kills]",
                "[Alex]   slot 15: PLAYER_HEAD '§6VIP' lore [§7Become VIP, Alex] texture " + TEXTURE
                        + "5a1b4ca8bae1a8b9b3e8eadfc0aa3263d89a4f6e1ee1af66ac3a3bc7a1b2c6b5",
                "[Alex] opens menu '§5Above name', 27 slots", "[Alex]   slot 13: NAME_TAG '§6VIP tag' lore [§7Shows §6[VIP] §7above your name]",
                "[Alex] opens menu '§4Kill effects', 27 slots", "[Alex]   slot 11: REDSTONE '§cBlood' lore [§7Blood where your victim falls]",
                "[Alex] opens menu '§4Kill effects 2', 27 slots", "[Alex]   slot 26: PAPER '§eNext page' lore [§7More kill effects]",
                "[Alex] opens menu '§4Kill effects 3', 27 slots", "[Alex]   slot 11: BONE '§fBones' lore [§7Bones where your victim falls]");
    }

    @Test
    void languageClicksRunTheirCommandsAndClose() throws Exception {
        s.cmd("Steve", "stn language");
        s.server.click(steve, 11);
        // Slot 11 of the language menu reloads the files (reported on the console), plays a sound,
        // closes the menu and cancels the click.
        assertHas(s.lines(), "[console] §aSTN files reloaded.", "[Steve] sound ENTITY_EXPERIENCE_ORB_PICKUP volume 1.0 pitch 1.0",
                "[Steve] menu closed", "[Steve] click on slot 11 cancelled");
        s.cmd("Steve", "stn language");
        s.server.click(steve, 22);
        // Slot 22 runs the spawn command for Steve, and since no spawn is set he gets the refusal;
        // afterwards no menu is open.
        assertHas(s.lines(), "[Steve] §cThe spawn has not been set yet.", "[Steve] sound UI_BUTTON_CLICK volume 1.0 pitch 1.0", "[Steve] menu closed");
        assertNull(steve.getOpenInventory());
    }

    @Test
    void shopClicksNeedTheirPermission() throws Exception {
        s.cmd("Steve", "stn shop");
        s.server.click(steve, 11);
        s.cmd("Steve", "stn shop");
        s.server.click(steve, 15);
        // Steve's two shop clicks together open the kill-effects and language menus and play the
        // level-up sound.
        assertHas(s.lines(), "[Steve] opens menu '§4Kill effects', 27 slots", "[Steve] opens menu '§8Languages', 27 slots",
                "[Steve] sound ENTITY_PLAYER_LEVELUP volume 1.0 pitch 1.0");
        for (int slot : new int[] {13, 15}) {
            s.cmd("Alex", "stn shop");
            s.server.click(alex, slot);
            // Alex lacks the permissions of slots 13 and 15, so each click closes the menu and
            // sends the denial.
            assertHas(s.lines(), "[Alex] menu closed", "[Alex] §cYou do not have permission to do that.");
        }
    }

    @Test
    void abovenameClicksSendTheirPrefixOrTheDeniedSound() throws Exception {
        s.cmd("Steve", "stn abovename");
        s.server.click(steve, 13);
        // Steve's abovename click runs the spawn command, plays a sound and announces the new
        // prefix.
        assertHas(s.lines(), "[Steve] §cThe spawn has not been set yet.", "[Steve] sound ENTITY_PLAYER_LEVELUP volume 1.0 pitch 1.0",
                "[Steve] §aSteve, your name now shows §6[VIP]");
        s.cmd("Alex", "stn abovename");
        s.server.click(alex, 13);
        List<String> lines = s.lines();
        // Without the permission Alex gets only the villager-no sound and no prefix message.
        assertHas(lines, "[Alex] sound ENTITY_VILLAGER_NO volume 1.0 pitch 1.0");
        assertHasNot(lines, "[Alex] §aAlex, your name now shows §6[VIP]");
    }

    @Test
    void killEffectsClicksRunTheirCommandsOrDeny() throws Exception {
        s.cmd("Steve", "stn killeffects");
        s.server.click(steve, 26);
        s.server.click(steve, 26);
        s.server.click(steve, 26);
        // Slot 26 chains the pages: kill effects 1 opens 2, 2 opens 3, and 3 opens the shop, so
        // three clicks with no new command walk the chain.
        assertHas(s.lines(), "[Steve] opens menu '§4Kill effects 2', 27 slots", "[Steve] opens menu '§4Kill effects 3', 27 slots",
                "[Steve] opens menu '§2Shop', 27 slots");
        for (String menu : new String[] {"killeffects", "killeffects2", "killeffects3"}) {
            s.cmd("Alex", "stn " + menu);
            s.server.click(alex, 11);
            // Slot 11 on each kill-effects page needs a permission Alex does not have.
            assertHas(s.lines(), "[Alex] menu closed", "[Alex] §cYou do not have permission to do that.");
        }
        ItemStack bone = new ItemStack(Material.BONE);
        // The bone is given item meta so its click gets past the listener's meta check and reaches
        // the slot lookup.
        bone.setItemMeta(bone.getItemMeta());
        steve.getInventory().setItem(11, bone);
        s.cmd("Steve", "stn killeffects3");
        s.server.click(steve, 29); // the raw slot of the player's own slot 11, below the menu's 27
        List<String> lines = s.lines();
        // Raw slot 29 is 27 + (11 − 9), because the player's main slots 9 to 35 follow the menu's
        // 27; no entry has that Slot, so the click is cancelled without running any entry's
        // command.
        assertHas(lines, "[Steve] click on slot 29 cancelled");
        assertHasNot(lines, "[console] §aSTN files reloaded.");
    }

    @Test
    void noItemCanBeTakenOutOfTheMenus() throws Exception {
        // Each pair names a menu and one of its item slots.
        String[][] menusAndSlots = {{"language", "22"}, {"shop", "11"}, {"abovename", "13"}, {"killeffects", "26"}, {"killeffects2", "26"},
            {"killeffects3", "11"}};
        for (String[] menu : menusAndSlots) {
            s.cmd("Alex", "stn " + menu[0]);
            s.server.click(alex, 0);
            s.server.click(alex, Integer.parseInt(menu[1]));
            List<String> lines = s.lines();
            assertHas(lines, "[Alex] click on slot 0 cancelled", "[Alex] click on slot " + menu[1] + " cancelled");
            assertTrue(lines.stream().noneMatch(line -> line.startsWith("[Alex] took")), menu[0]);
        }
    }

    @Test
    void reloadShowsChangedMessagesAndMenuItems() throws Exception {
        s.cmd("Alex", "stn reload");
        // Alex may not reload; Steve then sees both the new usage text and the renamed shop item,
        // since set has already reloaded.
        assertHas(s.lines(), "[Alex] §cYou do not have permission to do that.");
        s.set("lang/en.yml", "Messages.Usage", "&eUse /stn shop");
        s.set("gui/shopkeeper.yml", "Items.abovename.Name", "&dTags");
        s.cmd("Steve", "stn");
        s.cmd("Steve", "stn shop");
        assertHas(s.lines(), "[Steve] §eUse /stn shop", "[Steve]   slot 13: NAME_TAG '§dTags' lore [§7A tag above your name]");
    }
}
