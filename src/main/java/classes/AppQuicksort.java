/*
 * Sorts integer arrays in parallel with a quicksort that spawns tasks on the Rolez task system for
 * the upper recursion levels and recurses inline below them. sort hands the whole array to doSort
 * at level 0; doSort partitions around a median-of-three pivot from pivot, then sorts each half.
 * Below maxLevel the left half is cut out as its own slice and sorted in a separate DoSortTask,
 * while the right half is sorted inline. Each call joins its started tasks in a finally block, so
 * sort returns only after every spawned subsort has finished.
 */
package classes;

import java.util.Arrays;
import java.util.Random;

import rolez.annotation.Checked;
import rolez.checked.internal.Tasks;
import rolez.checked.lang.CheckedArray;
import rolez.checked.lang.CheckedSlice;
import rolez.checked.lang.Task;
import rolez.checked.lang.TaskSystem;

@Checked
public class AppQuicksort extends rolez.checked.lang.Checked {
    /**
     * Number of recursion levels that cut subslices and start the left half as a task; a call
     * whose level is at or above this value recurses on the same slice inline.
     */
    int maxLevel;
    
    public static void main(String[] args) {
        // The instance from the private constructor only carries the main task; MainTask builds
        // its own instances with explicit maxLevel values.
        TaskSystem.getDefault().run(new AppQuicksort().$mainTask());
    }
    Task $mainTask() {
        return new MainTask(this, new Object[] {
            this}, new Object[0], new Object[0]);
    }
    /**
     * Packages a doSort call as a task: the slice goes in the first reference array and this in
     * the third, and the arguments are stored for DoSortTask to replay.
     */
    public Task $doSortTask(CheckedSlice<int[]> slice, int start, int end,
        int level, boolean first) {
        return new DoSortTask(this, new Object[] {
            slice}, new Object[0], new Object[] {
            this}, slice, start, end, level, first);
    }
    protected Iterable guardedRefs() {
        return Arrays.asList(new rolez.checked.lang.Checked[] {
            });
    }
    /**
     * Returns a random permutation of 0..len-1: the array is first filled with i at index i, then
     * shuffled, so a sorted result must again hold i at index i.
     */
    public CheckedArray<int[]> shuffledInts(int len, Random r, long rolezId$) {
        CheckedArray<int[]> arr = new CheckedArray<int[]>(new int[len]);
        for (int i = 0; i < len; i++)
            checkLegalWrite(arr, rolezId$).setInt(i, i);
        // Fisher-Yates shuffle: index i swaps with a uniform index in [0, i]; for len 0 or 1 the
        // loop body never runs.
        for (int i = len - 1; i > 0; i--) {
            int swapidx = r.nextInt(i + 1);
            int tmp = checkLegalRead(arr, rolezId$).getInt(swapidx);
            int old = arr.getInt(i);
            checkLegalWrite(arr, rolezId$).setInt(swapidx, old);
            arr.setInt(i, tmp);
        }
        return arr;
    }
    /**
     * The condition is constant zero, so the top-level call runs inline at level 0 over the range
     * [0, arrayLength).
     */
    public void sort(CheckedSlice<int[]> slice, long rolezId$) {
        Tasks rolezTasks$ = new Tasks();
        TaskSystem rolezTaskSystem$ = TaskSystem.getDefault();
        try {
            int end = slice.arrayLength();
            if ((0) != 0) {
                rolezTasks$.addInline(
                  rolezTaskSystem$.start(
                    $doSortTask(slice, 0, end, 0, false)));
            } else {
                doSort(slice, 0, end, 0, false, rolezId$);
            }
        } finally {
            // Waits for any tasks started here before sort returns.
            rolezTasks$.joinAll();
        }
    }
    @rolez.annotation.Task
    public void doSort(CheckedSlice<int[]> slice, int start, int end,
                       int level, boolean first, long rolezId$) {
        Tasks rolezTasks$ = new Tasks();
        TaskSystem rolezTaskSystem$ = TaskSystem.getDefault();
        try {
            // Hoare-style partition of [start, end): indices are positions in the underlying
            // array, since subslices keep the start and end of the parent range.
            int pivot = pivot(slice, start, end, rolezId$);
            int l = start;
            int r = end - 1;
            while (l <= r) {
                // Only the first read and the first write in the loop go through the role check
                // with rolezId$; the following accesses on the same slice are plain.
                while (checkLegalRead(slice, rolezId$).getInt(l) < pivot)
                    l++;
                while (slice.getInt(r) > pivot) r--;
                if (l <= r) {
                    int tmpl = slice.getInt(l);
                    int tmpr = slice.getInt(r);
                    checkLegalWrite(slice, rolezId$).setInt(l, tmpr);
                    slice.setInt(r, tmpl);
                    l++;
                    r--;
                }
            }
            // After the loop r < l, leaving [start, r] and [l, end) to sort; a side is sorted only
            // if it holds at least two elements, e.g. start 0 with r 0 gives sortLeft false.
            boolean sortLeft = start < r;
            boolean sortRight = l < end - 1;
            // With maxLevel 3, calls at levels 0, 1 and 2 cut subslices and start tasks; from
            // level 3 on, both halves recurse inline on the slice they were given.
            if (level < maxLevel) {
                if (sortLeft) {
                    CheckedSlice<int[]> left = slice.slice(start, r + 1, 1);
                    int end1 = r + 1;
                    int level1 = level + 1;
                    // Constant 1 starts the left half as a task, while the right half below runs
                    // inline in this call.
                    if ((1) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            $doSortTask(left, start, end1, level1, true)));
                    } else {
                        doSort(left, start, end1, level1, true, rolezId$);
                    }
                }
                if (sortRight) {
                    CheckedSlice<int[]> right = slice.slice(l, end, 1);
                    int level1 = level + 1;
                    if ((0) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            $doSortTask(right, l, end, level1, false)));
                    } else {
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
                            $doSortTask(slice, start, end1, level1, false)));
                    } else {
                        doSort(slice, start, end1, level1, false, rolezId$);
                    }
                }
                if (sortRight) {
                    int level1 = level + 1;
                    if ((0) != 0) {
                        rolezTasks$.addInline(
                          rolezTaskSystem$.start(
                            $doSortTask(slice, l, end, level1, false)));
                    } else {
                        doSort(slice, l, end, level1, false, rolezId$);
                    }
                }
            }
        } finally {
            rolezTasks$.joinAll();
        }
    }
    /**
     * Median of the first, middle and last values of [l, r); e.g. 5, 9, 7 gives 7.
     */
    public int pivot(CheckedSlice<int[]> slice, int l, int r, long rolezId$) {
        int left = checkLegalRead(slice, rolezId$).getInt(l);
        int mid = slice.getInt(l + (r - l) / 2);
        int right = slice.getInt(r - 1);
        if (left < mid) {
            if (mid < right)
                return mid;
            else  if (left < right)
                return right;
            else
                return left;
        } else {
            if (left < right)
                return left;
            else  if (mid < right)
                return right;
            else
                return mid;
        }
    }
    /**
     * Defaults to three parallel levels.
     */
    public AppQuicksort(long rolezId$) {
        super();
        checkLegalWrite(this, rolezId$).maxLevel = 3;
    }
    public AppQuicksort(int maxlevel, long rolezId$) {
        super();
        checkLegalWrite(this, rolezId$).maxLevel = maxlevel;
    }
    private AppQuicksort() { }
}
