// Stand-in for the rolez runtime: a view of the range [begin, end) of an int[], indexed by
// absolute array positions.
package rolez.checked.lang;

public class CheckedSlice<A> extends Checked {
    final int[] data;
    final int begin;
    final int end;

    CheckedSlice(int[] data, int begin, int end, int step) {
        this.data = data;
        this.begin = begin;
        this.end = end;
    }

    public int getInt(int index) {
        return data[index];
    }

    public void setInt(int index, int value) {
        data[index] = value;
    }

    public int arrayLength() {
        return data.length;
    }

    public CheckedSlice<A> slice(int begin, int end, int step) {
        return new CheckedSlice<A>(data, begin, end, step);
    }

    @Override
    public String toString() {
        return "slice [" + begin + ", " + end + ") of int[" + data.length + "]";
    }
}
