// Stand-in for the rolez runtime: a checked slice over a whole int[].
package rolez.checked.lang;

public class CheckedArray<A> extends CheckedSlice<A> {
    public CheckedArray(A array) {
        super((int[]) array, 0, ((int[]) array).length, 1);
    }
}
