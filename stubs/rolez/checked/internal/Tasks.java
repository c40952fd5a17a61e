// Stand-in for the rolez runtime: the tasks that one method started, joined together.
package rolez.checked.internal;

import java.util.ArrayList;
import java.util.List;

import rolez.checked.lang.Task;

public class Tasks {
    private final List<Task<?>> tasks = new ArrayList<>();

    public void addInline(Task<?> task) {
        tasks.add(task);
    }

    /** Waits for every added task, then rethrows the first failure. */
    public void joinAll() {
        Task<?> firstFailed = null;
        for (Task<?> task : tasks) {
            try {
                task.get();
            } catch (RuntimeException | Error e) {
                if (firstFailed == null)
                    firstFailed = task;
            }
        }
        if (firstFailed != null)
            firstFailed.get();
    }
}
