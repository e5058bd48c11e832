/*
 * Runs a countdown on Bukkit's scheduler: scheduleTimer starts this Runnable at once and then
 * every 20 ticks. Each run with seconds left calls everySecond and then counts down, and the run
 * that finds none left cancels the task and calls afterTimer.
 */
package tc.trident.sync.utils;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Once a second on the main thread: beforeTimer first, then everySecond while getSecondsLeft()
 * counts down from seconds to 1, then afterTimer.
 */
public class CountdownTimer implements Runnable {

    private final Plugin plugin;
    private final int seconds;
    private final Runnable beforeTimer;
    private final Runnable afterTimer;
    private final Consumer<CountdownTimer> everySecond;
    private int secondsLeft;
    private BukkitTask task;

    public CountdownTimer(Plugin plugin, int seconds, Runnable beforeTimer, Runnable afterTimer, Consumer<CountdownTimer> everySecond) {
        this.plugin = plugin;
        this.seconds = seconds;
        this.secondsLeft = seconds;
        this.beforeTimer = beforeTimer;
        this.afterTimer = afterTimer;
        this.everySecond = everySecond;
    }

    @Override
    public void run() {
        // With seconds = 3 the runs see 3, 2 and 1, so everySecond runs three times, and the
        // fourth run ends the timer about 3 seconds after the start.
        if (secondsLeft < 1) {
            task.cancel();
            afterTimer.run();
            return;
        }
        if (secondsLeft == seconds) beforeTimer.run();
        everySecond.accept(this);
        secondsLeft--;
    }

    public int getSecondsLeft() {
        return secondsLeft;
    }

    public void scheduleTimer() {
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, 0L, 20L);
    }

    /**
     * Stops the timer without calling afterTimer; task is set only in scheduleTimer, so
     * scheduleTimer must have run first.
     */
    public void cancel() {
        task.cancel();
    }
}
