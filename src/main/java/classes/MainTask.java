/*
 * Benchmarks and checks the parallel quicksort for maxLevel 1 through 5. Each round builds three
 * shuffled permutations of 0..5,999,999, starts a stopwatch, sorts the three arrays one after
 * another, then checks that each index holds its own value.
 */
package classes;

import java.util.Random;

import rolez.checked.lang.Checked;
import rolez.checked.lang.CheckedArray;
import rolez.checked.lang.Task;
import rolez.checked.util.StopWatch;

class MainTask extends Task {
    final AppQuicksort quicksort;
    
    MainTask(AppQuicksort quicksort, Object[] refs, Object[] readonlyRefs,
        Object[] guardedRefs) {
        this.quicksort = quicksort;
        super(refs, readonlyRefs, guardedRefs);
    }
    protected Void runRolez$() {
        long rolezId$ = idBits();
        for (int maxLevel = 1; maxLevel <= 5; maxLevel++) {
            AppQuicksort quicksort = new AppQuicksort(maxLevel, rolezId$);
            CheckedArray<int[]> intv1 =
              quicksort.shuffledInts(6000000, new Random(), rolezId$);
            CheckedArray<int[]> intv2 =
              quicksort.shuffledInts(6000000, new Random(), rolezId$);
            CheckedArray<int[]> intv3 =
              quicksort.shuffledInts(6000000, new Random(), rolezId$);
            StopWatch sw = new StopWatch();
            sw.go();
            quicksort.sort(intv1, rolezId$);
            quicksort.sort(intv2, rolezId$);
            quicksort.sort(intv3, rolezId$);
            // A sorted permutation of 0..n-1 has value i at index i, so one mismatch in any array
            // prints ERROR and stops checking this round; the outer loop then goes on to the next
            // maxLevel.
            for (int i = 0; i < intv1.arrayLength(); i++) {
                if ((Checked.checkLegalRead(intv1, rolezId$).getInt(i) == i) &&
                      (Checked.checkLegalRead(intv2, rolezId$).getInt(i) == i) &&
                      (Checked.checkLegalRead(intv3, rolezId$).getInt(i) == i))
                    continue;
                System.out.println("ERROR!");
                break;
            }
        }
        System.out.println("NO ERROR FOUND!");
        return null;
    }
    protected java.lang.Object runRolez() {
        return runRolez$();
    }
}
