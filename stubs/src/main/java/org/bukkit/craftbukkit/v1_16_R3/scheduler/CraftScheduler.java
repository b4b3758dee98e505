// Stand-in for CraftBukkit 1.16.5's org.bukkit.craftbukkit.v1_16_R3.scheduler.CraftScheduler: runs delayed tasks on the server's ticks.
package org.bukkit.craftbukkit.v1_16_R3.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftScheduler implements BukkitScheduler {
    private final List<Task> pending = new ArrayList<>();
    private long currentTick;
    private int ids;

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        // The plugin argument is ignored here, while CraftBukkit throws
        // IllegalPluginAccessException for a disabled plugin.
        pending.add(new Task(currentTick + Math.max(delay, 1), task));
        return ++ids;
    }

    // One server tick: runs the tasks that are due
    public void mainThreadHeartbeat() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Iterator<Task> it = pending.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (task.tick <= currentTick) {
                due.add(task);
                it.remove();
            }
        }
        for (Task task : due) {
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static final class Task {
        private final long tick;
        private final Runnable runnable;

        private Task(long tick, Runnable runnable) {
            this.tick = tick;
            this.runnable = runnable;
        }
    }
}
