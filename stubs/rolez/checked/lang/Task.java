// Stand-in for the rolez runtime: a task that holds the objects in its refs, and what their
// guardedRefs() list, from its start until it ends.
package rolez.checked.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Task<V> {
    private static final AtomicLong lastId = new AtomicLong();

    private final long id = lastId.incrementAndGet();
    private final Object[] refs;
    private final List<Checked> held = new ArrayList<>();
    private final List<Long> previousOwners = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private V result;
    private Throwable failure;

    public Task(Object[] refs, Object[] readonlyRefs, Object[] guardedRefs) {
        this.refs = refs;
    }

    protected abstract V runRolez();

    public long idBits() {
        return id;
    }

    void acquire() {
        for (Object ref : refs)
            if (ref instanceof Checked checked) {
                hold(checked);
                for (Object guarded : checked.guardedRefs())
                    if (guarded instanceof Checked guardedChecked)
                        hold(guardedChecked);
            }
    }

    private void hold(Checked checked) {
        held.add(checked);
        previousOwners.add(checked.owner);
        checked.owner = id;
    }

    void execute() {
        try {
            result = runRolez();
        } catch (RuntimeException | Error e) {
            failure = e;
        } finally {
            for (int i = held.size() - 1; i >= 0; i--)
                held.get(i).owner = previousOwners.get(i);
            done.countDown();
        }
    }

    /** Waits until the task has ended and returns its result, or rethrows its failure. */
    public V get() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while waiting for task " + id, e);
        }
        if (failure instanceof Error error)
            throw error;
        if (failure != null)
            throw (RuntimeException) failure;
        return result;
    }
}
