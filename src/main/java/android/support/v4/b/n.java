package android.support.v4.b;

/**
 * Maps int keys to Objects in two parallel arrays, c_2 for keys and d for values. Only the first e
 * slots are in use. Keys stay in ascending order, as the index accessors below promise. A removed
 * entry keeps its slot and holds marker a until d() compacts the arrays.
 */
public class n implements Cloneable {
	public n() {
		this(10);
	}
	
	/**
	 * Creates a new array containing no mappings that will not
	 * require any additional memory allocation to store the specified
	 * number of mappings.
	 */
	public n(int initialCapacity) {
		// With capacity zero no new arrays are allocated here; the first insert grows them.
		if (initialCapacity == 0) {
			c_2 = c.a;
			d = c.c;
		} else {
			int capacity = c.a(initialCapacity);
			c_2 = new int[capacity];
			d = new Object[capacity];
		}
		e = 0;
	}

	/**
	 * Creates a copy of this array mapping integers to Objects.
	 */
	public n a() {
		n clone = null;
		try {
			clone = (n) super.clone();
			// The key and value arrays are copied so the clone can change independently, but the
			// stored values are shared. The class implements Cloneable, so the catch is not
			// reached.
			clone.c_2 = c_2.clone();
			clone.d = d.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	/**
	 * Gets the Object mapped from the specified key, or <code>null</code>
	 * if no such mapping has been made.
	 */
	public Object a(int key) {
		return a(key, null);
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object
	 * if no such mapping has been made.
	 */
	public Object a(int key, Object valueIfKeyNotFound) {
		int index = c.a(c_2, e, key);
		// A slot holding marker a was removed, so it reads as missing.
		if (index < 0 || d[index] == a) {
			return valueIfKeyNotFound;
		} else {
			return d[index];
		}
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void b(int key) {
		int index = c.a(c_2, e, key);
		if (index >= 0) {
			// Removal only marks the slot and sets b; shifting is left to d().
			if (d[index] != a) {
				d[index] = a;
				b = true;
			}
		}
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void c(int key) {
		b(key);
	}

	/**
	 * Moves live entries to the front, keeping their order. For example, keys [1,3,5] with values
	 * [x,a,z] and e=3 become keys [1,5] and e=2. Vacated value slots are nulled so they do not
	 * hold references.
	 */
	private void d() {
		int n = e;
		int[] keys = this.c_2;
		Object[] values = this.d;

		int o = 0;
		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != a) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					values[i] = null;
				}
				o++;
			}
		}
		b = false;
		e = o;
	}

	/**
	 * Adds a mapping from the specified key to the specified Object, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void b(int key, Object value) {
		int index = c.a(c_2, e, key);

		if (index >= 0) {
			d[index] = value;
		} else {
			// A negative result is taken as the complement of the position where the key belongs.
			index = ~index;

			// Reusing a removed slot at that position keeps the order without shifting anything.
			if (index < e && d[index] == a) {
				c_2[index] = key;
				d[index] = value;
				return;
			}

			// Compaction runs only when the arrays are full and marked slots exist. Positions
			// move, so the index is recomputed.
			if (b && e >= c_2.length) {
				d();
				index = ~c.a(c_2, e, key);
			}

			if (e >= c_2.length) {
				// The new arrays hold at least e+1 entries.
				int n = c.a(e + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				System.arraycopy(c_2, 0, nkeys, 0, c_2.length);
				System.arraycopy(d, 0, nvalues, 0, d.length);

				c_2 = nkeys;
				d = nvalues;
			}

			// Shift the tail right by one slot to open the slot at index.
			if (e - index != 0) {
				System.arraycopy(c_2, index, c_2, index + 1, e - index);
				System.arraycopy(d, index, d, index + 1, e - index);
			}

			c_2[index] = key;
			d[index] = value;
			e++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this array
	 * currently stores.
	 */
	public int b() {
		// Sizes and indices count only live entries, so compact first.
		if (b)
			d();
		return e;
	}

	/**
	 * Given an index in the range <code>0...b()-1</code>, returns the key
	 * from the <code>index</code>th key-value mapping that this
	 * array stores.
	 *
	 * <p>
	 * The keys corresponding to indices in ascending order are guaranteed to be
	 * in ascending order, e.g., <code>d(0)</code> will return the smallest
	 * key and <code>d(b()-1)</code> will return the largest key.
	 * </p>
	 * <p>
	 * For indices outside of the range <code>0...b()-1</code>, the behavior
	 * is undefined.
	 * </p>
	 */
	public int d(int index) {
		if (b)
			d();
		return c_2[index];
	}

	/**
	 * Given an index in the range <code>0...b()-1</code>, returns the value
	 * from the <code>index</code>th key-value mapping that this
	 * array stores.
	 *
	 * <p>
	 * The values corresponding to indices in ascending order are guaranteed to
	 * be associated with keys in ascending order, e.g., <code>e(0)</code>
	 * will return the value associated with the smallest key and
	 * <code>e(b()-1)</code> will return the value associated with the
	 * largest key.
	 * </p>
	 * <p>
	 * For indices outside of the range <code>0...b()-1</code>, the behavior
	 * is undefined.
	 * </p>
	 */
	public Object e(int index) {
		if (b)
			d();
		return d[index];
	}

	/**
	 * Removes all key-value mappings.
	 */
	public void c() {
		int n = this.e;
		Object[] values = this.d;

		// Values are nulled to release references; keys are left because only the first e are
		// read.
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		this.e = 0;
		b = false;
	}

	@Override
	public Object clone() {
		return a();
	}

	@Override
	public String toString() {
		// b() compacts, so e below is the live count.
		if (b() <= 0) {
			return "{}";
		}

		StringBuilder buffer = new StringBuilder(e * 28);
		buffer.append('{');
		for (int i = 0; i < e; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			int key = d(i);
			buffer.append(key);
			buffer.append('=');
			Object value = e(i);
			// Prevents recursing into this map's own toString.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}

	// Marker stored in place of removed values
	private static final Object a = new Object();
	// Set when removed entries are waiting to be compacted
	private boolean b = false;

	private int[] c_2;
	private Object[] d;
	private int e;
}
