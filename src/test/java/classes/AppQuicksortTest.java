/*
 * Tests AppQuicksort on the stub rolez runtime. Two helpers support them: one copies a checked
 * slice's backing array into a plain int[], and the other builds the expected result by sorting a
 * copy over a half-open range. The tests check five things: the exact text main prints, that
 * shuffledInts gives a reordered permutation of 0..n-1, that sort and doSort order the whole array
 * or only their range, that a started doSort task blocks pivot calls under task id 0 until it is
 * joined, and that pivot returns the median of three entries.
 */
package classes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import rolez.checked.internal.Tasks;
import rolez.checked.lang.CheckedArray;
import rolez.checked.lang.CheckedSlice;
import rolez.checked.lang.TaskSystem;

class AppQuicksortTest {
    private static int[] contents(CheckedSlice<int[]> slice) {
        // Reads indices 0 to arrayLength, so a slice yields its whole backing array, not just its
        // range; range tests rely on this to see untouched entries.
        return IntStream.range(0, slice.arrayLength()).map(slice::getInt).toArray();
    }

    private static int[] sortedRange(int[] values, int start, int end) {
        int[] expected = values.clone();
        Arrays.sort(expected, start, end);
        return expected;
    }

    @Test
    void programSortsFiveRoundsWithoutError() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes everything main prints reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            AppQuicksort.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Strip drops the trailing line break, so the output must be exactly this one line and
        // nothing else.
        assertEquals("NO ERROR FOUND!", printed.toString().strip());
    }

    @Test
    void shuffledIntsIsAShuffledPermutation() {
        int[] shuffled = contents(new AppQuicksort(0).shuffledInts(1000, new Random(1), 0));
        int[] identity = IntStream.range(0, 1000).toArray();
        assertFalse(Arrays.equals(identity, shuffled));
        assertArrayEquals(identity, sortedRange(shuffled, 0, 1000));
    }

    @Test
    void sortSortsInlineAndWithTasks() {
        // Both constructor forms must give the same sorted result 0..99999.
        for (AppQuicksort quicksort : new AppQuicksort[] {new AppQuicksort(0, 0), new AppQuicksort(0)}) {
            CheckedArray<int[]> array = quicksort.shuffledInts(100000, new Random(2), 0);
            quicksort.sort(array, 0);
            assertArrayEquals(IntStream.range(0, 100000).toArray(), contents(array));
        }
    }

    @Test
    void doSortSortsOnlyItsRange() {
        AppQuicksort quicksort = new AppQuicksort(0);
        CheckedArray<int[]> array = quicksort.shuffledInts(1000, new Random(3), 0);
        int[] expected = sortedRange(contents(array), 100, 900);
        quicksort.doSort(array, 100, 900, 0, false, 0);
        assertArrayEquals(expected, contents(array));
    }

    @Test
    void startedDoSortTaskHoldsItsSliceUntilJoined() {
        // A large array keeps the started task running when pivot is called; had it ended, execute
        // would have restored the owner and nothing would throw.
        int n = 3000000;
        AppQuicksort quicksort = new AppQuicksort(0, 0);
        CheckedArray<int[]> array = quicksort.shuffledInts(n, new Random(4), 0);
        int[] expected = sortedRange(contents(array), 1000, n - 1000);
        // Starting the task sets this slice object's owner to the task's nonzero id.
        CheckedSlice<int[]> range = array.slice(1000, n - 1000, 1);
        Tasks tasks = new Tasks();
        tasks.addInline(TaskSystem.getDefault().start(
            quicksort.$doSortTask(range, 1000, n - 1000, 0, false)));
        // Task id 0 differs from the slice's owner, so IllegalStateException is expected.
        assertThrows(IllegalStateException.class, () -> quicksort.pivot(range, 1000, n - 1000, 0));
        tasks.joinAll();
        assertArrayEquals(expected, contents(array));
        // After joinAll the owner is back to 0, so the same call must now pass.
        quicksort.pivot(range, 1000, n - 1000, 0);
    }

    @Test
    void pivotIsTheMedianOfFirstMiddleAndLast() {
        int[][] orders = {{1, 3, 5}, {1, 5, 3}, {3, 1, 5}, {3, 5, 1}, {5, 1, 3}, {5, 3, 1}};
        for (int[] order : orders) {
            // Only index 0, the middle index 3 and the last index 6 hold values, e.g. {5,1,3}
            // gives median 3.
            CheckedArray<int[]> slice = new CheckedArray<int[]>(new int[] {order[0], 0, 0, order[1], 0, 0, order[2]});
            assertEquals(3, new AppQuicksort(0).pivot(slice, 0, 7, 0), Arrays.toString(order));
        }
    }
}
