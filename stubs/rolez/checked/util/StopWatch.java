// Stand-in for the rolez runtime: a stop watch that go() starts.
package rolez.checked.util;

public class StopWatch {
    private long startNanos;

    public void go() {
        startNanos = System.nanoTime();
    }
}
