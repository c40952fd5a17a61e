/*
 * Runs one doSort call as a separate task: it holds the AppQuicksort instance and the range, and
 * its body repeats doSort's partition and recursion using this task's own id. runRolez$ reads the
 * stored fields into locals, partitions the slice around the median-of-three pivot, then sorts the
 * halves. Below maxLevel the left half is started as a new DoSortTask on a fresh subslice and the
 * right half is sorted inline through quicksort.doSort. Above it both halves recurse inline. The
 * finally block joins every task started here before the task ends.
 */
package classes;

import rolez.checked.internal.Tasks;
import rolez.checked.lang.Checked;
import rolez.checked.lang.CheckedSlice;
import rolez.checked.lang.TaskSystem;

class DoSortTask extends rolez.checked.lang.Task {
    /**
     * The shared sorter, which supplies pivot, doSort, $doSortTask and the maxLevel limit.
     */
    final AppQuicksort quicksort;
    private final CheckedSlice slice;
    private final int start;
    private final int end;
    private final int level;
    private final boolean first;
    DoSortTask(AppQuicksort quicksort, Object[] refs, Object[] readonlyRefs,
        Object[] guardedRefs, CheckedSlice slice, int start, int end, int level,
        boolean first) {
        this.quicksort = quicksort;
        this.slice = slice;
        this.start = start;
        this.end = end;
        this.level = level;
        this.first = first;
        super(refs, readonlyRefs, guardedRefs);
    }
    protected Void runRolez$() {
        Tasks rolezTasks$ = new Tasks();
        TaskSystem rolezTaskSystem$ = TaskSystem.getDefault();
        try {
            // Role checks in this task, and the inline doSort calls it makes, use this task's id
            // instead of the caller's.
            long rolezId$ = idBits();
            AppQuicksort quicksort = this.quicksort;
            CheckedSlice<int[]> slice = this.slice;
            int start = this.start;
            int end = this.end;
            int level = this.level;
            // The range is [start, end), and indices are positions in the underlying array.
            int pivot = quicksort.pivot(slice, start, end, rolezId$);
            int l = start;
            int r = end - 1;
            while (l <= r) {
                while (Checked.checkLegalRead(slice, rolezId$).getInt(l) < pivot)
                    l++;
                while (slice.getInt(r) > pivot) r--;
                if (l <= r) {
                    int tmpl = slice.getInt(l);
                    int tmpr = slice.getInt(r);
                    Checked.checkLegalWrite(slice, rolezId$).setInt(l, tmpr);
                    slice.setInt(r, tmpl);
                    l++;
                    r--;
                }
            }
            // After partitioning r < l; a side needs at least two elements to be sorted.
            boolean sortLeft = start < r;
            boolean sortRight = l < end - 1;
            // Reads maxLevel from the shared sorter, so every task in one sort uses the same
            // limit.
            if (level < quicksort.maxLevel) {
                if (sortLeft) {
                    CheckedSlice<int[]> left = slice.slice(start, r + 1, 1);
                    int end1 = r + 1;
                    int level1 = level + 1;
                    // Constant 1 starts the left half as a task on its own subslice; the right
                    // half is sorted inline.
                    if ((1) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            quicksort.$doSortTask(left, start, end1, level1,
                                                  true)));
                    } else {
                        quicksort.
                          doSort(left, start, end1, level1, true, rolezId$);
                    }
                }
                if (sortRight) {
                    CheckedSlice<int[]> right = slice.slice(l, end, 1);
                    int level1 = level + 1;
                    if ((0) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            quicksort.$doSortTask(right, l, end, level1,
                                                  false)));
                    } else {
                        quicksort.
                          doSort(right, l, end, level1, false, rolezId$);
                    }
                }
            } else {
                if (sortLeft) {
                    int end1 = r + 1;
                    int level1 = level + 1;
                    if ((0) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            quicksort.$doSortTask(slice, start, end1, level1,
                                                  false)));
                    } else {
                        quicksort.
                          doSort(slice, start, end1, level1, false, rolezId$);
                    }
                }
                if (sortRight) {
                    int level1 = level + 1;
                    if ((0) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            quicksort.$doSortTask(slice, l, end, level1,
                                                  false)));
                    } else {
                        quicksort.
                          doSort(slice, l, end, level1, false, rolezId$);
                    }
                }
            }
        } finally {
            // Blocks until the tasks started by this task finish, so its completion implies its
            // whole subtree is sorted.
            rolezTasks$.joinAll();
        }
        return null;
    }
    protected java.lang.Object runRolez() {
        return runRolez$();
    }
}
