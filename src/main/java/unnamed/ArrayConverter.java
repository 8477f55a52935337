/*
 * Copies each int, in order, into a new Integer array of the same length; an empty input gives an
 * empty array.
 */
package unnamed;

/**
 * Boxes primitive arrays, e.g. for Arrays.asList.
 */
public class ArrayConverter {

    public static Integer[] toObjectArray(int[] values) {
        Integer[] boxed = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return boxed;
    }
}
