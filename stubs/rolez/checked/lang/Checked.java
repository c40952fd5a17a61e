// Stand-in for the rolez runtime: the base of checked objects and the role checks.
package rolez.checked.lang;

import java.util.Collections;

public class Checked {
    /** Id of the running task that holds this object; 0 when no task holds it. */
    volatile long owner;

    protected Iterable guardedRefs() {
        return Collections.emptyList();
    }

    public static <T> T checkLegalRead(T obj, long taskId) {
        return checkLegalAccess(obj, taskId);
    }

    public static <T> T checkLegalWrite(T obj, long taskId) {
        return checkLegalAccess(obj, taskId);
    }

    private static <T> T checkLegalAccess(T obj, long taskId) {
        if (obj instanceof Checked checked) {
            long owner = checked.owner;
            if (owner != 0 && owner != taskId)
                throw new IllegalStateException(
                    obj + " is held by task " + owner + ", not by " + taskId);
        }
        return obj;
    }
}
