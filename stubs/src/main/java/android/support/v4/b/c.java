// Stand-in for the Android support library's container helpers (android.support.v4.b.c): the
// empty arrays, array sizing and binary search that the sparse map n uses.
package android.support.v4.b;

/** Array helpers for the sparse map n. */
public class c {
	/** An empty key array. */
	public static final int[] a = new int[0];
	/** An empty value array. */
	public static final Object[] c = new Object[0];

	/**
	 * A capacity of at least need ints, rounded up so that the array with its 12-byte header
	 * fills a power-of-two block of memory.
	 */
	public static int a(int need) {
		for (int i = 4; i < 32; i++) {
			int bytes = (1 << i) - 12;
			if (need * 4 <= bytes)
				return bytes / 4;
		}
		return need;
	}

	/**
	 * Finds key in the first size entries of the ascending array: its index, or, when absent,
	 * the complement (~) of the index where it belongs.
	 */
	public static int a(int[] array, int size, int key) {
		int lo = 0;
		int hi = size - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			int value = array[mid];
			if (value < key)
				lo = mid + 1;
			else if (value > key)
				hi = mid - 1;
			else
				return mid;
		}
		return ~lo;
	}
}
