/* Paper 1.16.5 stand-in (README: stubs): sync tasks run on the main thread at 20 ticks a second, async ones on a pool. */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    private final class Task implements BukkitTask, Runnable {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Object body;
        final boolean sync;
        final long period;
        long next;
        volatile boolean cancelled;
        Future<?> future;

        Task(Plugin owner, Object body, boolean sync, long period) {
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.period = period;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            if (cancelled) return;
            try {
                if (body instanceof Runnable) ((Runnable) body).run();
                else ((Consumer<BukkitTask>) body).accept(this);
            } catch (Throwable e) {
                Logger.getLogger("").log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", e);
            }
            if (period <= 0) tasks.remove(id);
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(id);
            if (future != null) future.cancel(false);
        }
    }

    private Task schedule(Plugin plugin, Object body, boolean sync, long delay, long period) {
        // In this case Bukkit throws IllegalPluginAccessException, not IllegalArgumentException.
        if (plugin == null || !plugin.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, body, sync, period);
        tasks.put(task.id, task);
        if (sync) {
            task.next = currentTick + Math.max(1, delay);
        } else if (period > 0) {
            // Async tasks run by the wall clock at 50 ms a tick, while Bukkit starts them from its
            // tick loop, so there they follow the server's ticks.
            task.future = async.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        } else {
            task.future = async.schedule(task, Math.max(0, delay) * 50, TimeUnit.MILLISECONDS);
        }
        return task;
    }

    /** One tick on the main thread: the sync tasks that are due, in the order they were made. */
    void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        tasks.values().forEach(task -> {
            if (task.sync && task.next <= currentTick) due.add(task);
        });
        due.sort(Comparator.comparingInt(task -> task.id));
        for (Task task : due) {
            task.run();
            task.next = currentTick + task.period;
        }
    }

    long currentTick() { return currentTick; }

    void cancelTasks(Plugin plugin) { tasks.values().stream().filter(task -> task.owner == plugin).forEach(Task::cancel); }

    void shutdown() { async.shutdownNow(); }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, 0); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, 0); }

    @Override
    public void runTaskLater(Plugin plugin, Consumer<BukkitTask> task, long delay) { schedule(plugin, task, true, delay, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, period); }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, 0); }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, 0); }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }
}
