/*
 * Keeps an int-to-Object map in ascending key order, so every lookup is a binary search over the
 * first mSize slots. put may reuse a removed slot, compact with gc or grow the arrays. delete only
 * marks a slot; size, keyAt and valueAt compact first, so their positions count live entries only.
 * mGarbage is the shared flag that says whether compaction is due. A position from keyAt or
 * valueAt is valid only until the next put or delete, because the next compaction or insert can
 * shift entries.
 */
package android.support.v4.util;

/**
 * Maps int keys to Objects in two parallel arrays, mKeys for keys and mValues for values. Only the
 * first mSize slots are in use. Keys stay in ascending order, as the index accessors below promise.
 * A removed entry keeps its slot and holds marker DELETED until gc() compacts the arrays.
 */
public class SparseArrayCompat implements Cloneable {
	public SparseArrayCompat() {
		// Ten mappings by default; the other constructor rounds this through
		// ContainerHelpers.idealIntArraySize.
		this(10);
	}
	
	/**
	 * Creates a new array containing no mappings that will not
	 * require any additional memory allocation to store the specified
	 * number of mappings.
	 */
	public SparseArrayCompat(int initialCapacity) {
		// With capacity zero no new arrays are allocated here; the first insert grows them.
		if (initialCapacity == 0) {
			mKeys = ContainerHelpers.EMPTY_INTS;
			mValues = ContainerHelpers.EMPTY_OBJECTS;
		} else {
			// The rounded size may be larger than requested, and put treats mKeys.length, not
			// initialCapacity, as the capacity.
			int capacity = ContainerHelpers.idealIntArraySize(initialCapacity);
			mKeys = new int[capacity];
			mValues = new Object[capacity];
		}
		mSize = 0;
	}

	/**
	 * Creates a copy of this array mapping integers to Objects.
	 */
	@Override
	public SparseArrayCompat clone() {
		// super.clone copies every field shallowly, including mSize and mGarbage, so a clone with
		// pending removals compacts on its own later.
		SparseArrayCompat clone = null;
		try {
			clone = (SparseArrayCompat) super.clone();
			// The key and value arrays are copied so the clone can change independently, but the
			// stored values are shared. The class implements Cloneable, so the catch is not
			// reached.
			clone.mKeys = mKeys.clone();
			clone.mValues = mValues.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		return clone;
	}

	/**
	 * Gets the Object mapped from the specified key, or <code>null</code>
	 * if no such mapping has been made.
	 */
	public Object get(int key) {
		return get(key, null);
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object
	 * if no such mapping has been made.
	 */
	public Object get(int key, Object valueIfKeyNotFound) {
		// binarySearch looks only at the first mSize keys; a marked slot still holds its key, so a
		// match can be a removed entry.
		int index = ContainerHelpers.binarySearch(mKeys, mSize, key);
		// A slot holding marker DELETED was removed, so it reads as missing.
		if (index < 0 || mValues[index] == DELETED) {
			return valueIfKeyNotFound;
		} else {
			return mValues[index];
		}
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void delete(int key) {
		// A missing key does nothing, and deleting the same key twice leaves the slot and mGarbage
		// as they were.
		int index = ContainerHelpers.binarySearch(mKeys, mSize, key);
		if (index >= 0) {
			// Removal only marks the slot and sets mGarbage; shifting is left to gc().
			if (mValues[index] != DELETED) {
				mValues[index] = DELETED;
				mGarbage = true;
			}
		}
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void remove(int key) {
		// Identical to delete.
		delete(key);
	}

	/**
	 * Moves live entries to the front, keeping their order. For example, keys [1,3,5] with values
	 * [x,a,z] and mSize=3 become keys [1,5] and mSize=2. Vacated value slots are nulled so they
	 * do not hold references.
	 */
	private void gc() {
		int n = mSize;
		int[] keys = this.mKeys;
		Object[] values = this.mValues;

		// o is the write position and never passes i, so moving an entry forward never overwrites
		// one that has not been read yet.
		int o = 0;
		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != DELETED) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					// Here i > o, so slot i is not a destination already written in this pass and
					// can be cleared.
					values[i] = null;
				}
				o++;
			}
		}
		mGarbage = false;
		// Keys beyond the new mSize are left as they were; they are never read because searches
		// stop at mSize.
		mSize = o;
	}

	/**
	 * Adds a mapping from the specified key to the specified Object, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void put(int key, Object value) {
		int index = ContainerHelpers.binarySearch(mKeys, mSize, key);

		// A found key is overwritten in place. If its slot was marked DELETED, this revives it,
		// and mGarbage stays set, so a later gc scans but finds nothing to drop there.
		if (index >= 0) {
			mValues[index] = value;
		} else {
			// A negative result is taken as the complement of the position where the key belongs.
			index = ~index;

			// Reusing a removed slot at that position keeps the order without shifting anything.
			if (index < mSize && mValues[index] == DELETED) {
				// Example: keys [2,5,9] with 5 removed, put(4): the insertion index is 1 and slot
				// 1 is marked, so the keys become [2,4,9]. Order holds because 2 < 4 < 5 < 9.
				mKeys[index] = key;
				mValues[index] = value;
				return;
			}

			// Compaction runs only when the arrays are full and marked slots exist. Positions
			// move, so the index is recomputed.
			if (mGarbage && mSize >= mKeys.length) {
				gc();
				index = ~ContainerHelpers.binarySearch(mKeys, mSize, key);
			}

			// Reached when the arrays are still full after compaction, or were full with nothing
			// to compact.
			if (mSize >= mKeys.length) {
				// The new arrays hold at least mSize+1 entries.
				int n = ContainerHelpers.idealIntArraySize(mSize + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				// At this point mSize equals the old length, so every old slot holds a live or
				// marked entry.
				System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
				System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

				mKeys = nkeys;
				mValues = nvalues;
			}

			// Shift the tail right by one slot to open the slot at index.
			if (mSize - index != 0) {
				// Example: keys [1,4,7] with mSize 3, put(5): index is 2, so 7 moves to slot 3 and
				// 5 goes into slot 2, giving [1,4,5,7]. The growth step above guarantees slot
				// mSize exists.
				System.arraycopy(mKeys, index, mKeys, index + 1, mSize - index);
				System.arraycopy(mValues, index, mValues, index + 1, mSize - index);
			}

			mKeys[index] = key;
			mValues[index] = value;
			// The count includes any marked slots that are still present.
			mSize++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this array
	 * currently stores.
	 */
	public int size() {
		// Sizes and indices count only live entries, so compact first.
		if (mGarbage)
			gc();
		return mSize;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the key
	 * from the <code>index</code>th key-value mapping that this
	 * array stores.
	 *
	 * <p>
	 * The keys corresponding to indices in ascending order are guaranteed to be
	 * in ascending order, e.g., <code>keyAt(0)</code> will return the smallest
	 * key and <code>keyAt(size()-1)</code> will return the largest key.
	 * </p>
	 * <p>
	 * For indices outside of the range <code>0...size()-1</code>, the behavior
	 * is undefined.
	 * </p>
	 */
	public int keyAt(int index) {
		// Compaction runs before the read so that index counts live entries only. The index is not
		// checked against mSize.
		if (mGarbage)
			gc();
		return mKeys[index];
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the value
	 * from the <code>index</code>th key-value mapping that this
	 * array stores.
	 *
	 * <p>
	 * The values corresponding to indices in ascending order are guaranteed to
	 * be associated with keys in ascending order, e.g., <code>valueAt(0)</code>
	 * will return the value associated with the smallest key and
	 * <code>valueAt(size()-1)</code> will return the value associated with the
	 * largest key.
	 * </p>
	 * <p>
	 * For indices outside of the range <code>0...size()-1</code>, the behavior
	 * is undefined.
	 * </p>
	 */
	public Object valueAt(int index) {
		// The same compaction rule as keyAt applies, so valueAt(i) pairs with keyAt(i).
		if (mGarbage)
			gc();
		return mValues[index];
	}

	/**
	 * Removes all key-value mappings.
	 */
	public void clear() {
		int n = this.mSize;
		Object[] values = this.mValues;

		// Values are nulled to release references; keys are left because only the first mSize
		// are read.
		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		// The array lengths stay as they are, so clearing never reduces capacity.
		this.mSize = 0;
		mGarbage = false;
	}

	@Override
	public String toString() {
		// size() compacts, so mSize below is the live count.
		if (size() <= 0) {
			return "{}";
		}

		// The initial builder capacity grows with mSize; the builder expands further if values
		// print longer.
		StringBuilder buffer = new StringBuilder(mSize * 28);
		buffer.append('{');
		for (int i = 0; i < mSize; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			// size() has already cleared mGarbage, so keyAt and valueAt do not compact again
			// inside the loop.
			int key = keyAt(i);
			buffer.append(key);
			buffer.append('=');
			Object value = valueAt(i);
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
	private static final Object DELETED = new Object();
	// Set when removed entries are waiting to be compacted
	private boolean mGarbage = false;

	/**
	 * Ascending over the first mSize slots. Marked slots keep their key, which keeps binary search
	 * valid.
	 */
	private int[] mKeys;
	private Object[] mValues;
	/**
	 * Counts used slots, live and marked alike. It equals the live count only right after gc or
	 * clear.
	 */
	private int mSize;
}
