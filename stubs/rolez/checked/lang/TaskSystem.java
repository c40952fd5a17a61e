// Stand-in for the rolez runtime: runs tasks inline or on their own threads.
package rolez.checked.lang;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskSystem {
    private static final TaskSystem DEFAULT = new TaskSystem();

    // Unbounded, since a task blocks while it joins the tasks that it started.
    private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public static TaskSystem getDefault() {
        return DEFAULT;
    }

    public <V> V run(Task<V> task) {
        task.acquire();
        task.execute();
        return task.get();
    }

    public <V> Task<V> start(Task<V> task) {
        task.acquire();
        threads.execute(task::execute);
        return task;
    }
}
