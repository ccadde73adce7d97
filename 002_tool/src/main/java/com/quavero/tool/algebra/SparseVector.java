package com.quavero.tool.algebra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sparse vector
 * 
 */
public class SparseVector extends AbstractVector implements Vector {

	/**
	 * Entries equal to this value are dropped by initiate and get returns it for any key that is
	 * absent.
	 */
	private float DEFAULT_VALUE = 0f;
	/**
	 * Maps an outside key to its slot in indexs and values.
	 */
	private Map<Integer, Integer> indexMap;

	// sparse elements
	private int[] indexs;
	private float[] values;
	/**
	 * Next free slot; slots below it are filled.
	 */
	private int nextIndex = 0;

	/**
	 * Leaves every field unset; only copy uses it, and it fills them all.
	 */
	private SparseVector(final int ID) {
		super(ID);
	}

	/**
	 * construct one sparse vector with specifying dimension. This constructor is
	 * useful when appending vector item to this vector
	 * 
	 * @param length
	 */
	public SparseVector(final int ID, final int length) {
		super(ID);
		indexMap = new HashMap<Integer, Integer>();
		// length is the first capacity; put grows it when more distinct keys come.
		indexs = new int[length];
		values = new float[length];
	}

	public SparseVector(final int ID, final float[] dataVector) {
		super(ID);
		this.initiate(dataVector);
	}

	// initiate this vector
	private void initiate(float[] dataVector) {
		if (dataVector == null)
			throw new UnsupportedOperationException(
					"Must specify non-null array.");

		indexMap = new HashMap<Integer, Integer>();
		nextIndex = 0;
		List<Integer> indexList = new ArrayList<Integer>(dataVector.length);
		List<Float> valueList = new ArrayList<Float>(dataVector.length);

		for (int i = 0; i < dataVector.length; i++) {
			// Only non-default entries are kept, for example {0, 3, 0, 5} gives indexs {1, 3} and
			// values {3, 5}.
			if (dataVector[i] != DEFAULT_VALUE) {
				indexList.add(i);
				valueList.add(dataVector[i]);
				indexMap.put(i, nextIndex);
				nextIndex++;
			}
		}

		indexs = new int[nextIndex];
		values = new float[nextIndex];
		for (int i = 0; i < nextIndex; i++) {
			indexs[i] = indexList.get(i);
			values[i] = valueList.get(i);
		}
	}

	@Override
	public boolean containsKey(int key) {
		// True only for stored keys, so a key whose value equals the default reports false.
		return indexMap.containsKey(key);
	}

	@Override
	public float get(int key) {
		Integer innerIndex = indexMap.get(key);
		if (innerIndex == null) {
			return DEFAULT_VALUE;
		} else {
			return values[innerIndex];
		}
	}

	@Override
	public boolean isEmpty() {
		if (nextIndex == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int[] keySet() {
		// Only the filled slots, so unused capacity gives no keys.
		return Arrays.copyOf(indexs, nextIndex);
	}

	@Override
	public void print() {
		System.out.print(String.format("[%s] ", this.getID()));
		for (int i = 0; i < nextIndex; ++i) {
			System.out.print(String.format("%s:%s\t", indexs[i], values[i]));
		}
		System.out.println();
	}

	@Override
	public float put(int key, float value) {
		int mappedIndex;
		// A new key takes the next free slot, so keys keep their insertion order and not numeric
		// order.
		if (indexMap.containsKey(key)) {
			mappedIndex = indexMap.get(key);
		} else {
			// increase this vector, doubling the arrays when they are full
			if (nextIndex == values.length) {
				indexs = Arrays.copyOf(indexs, 2 * nextIndex + 1);
				values = Arrays.copyOf(values, 2 * nextIndex + 1);
			}
			mappedIndex = nextIndex;
			indexMap.put(key, nextIndex);
			nextIndex += 1;
		}

		// For a new key this returns whatever the slot held, which is 0 for an unused slot.
		float origValue = values[mappedIndex];
		values[mappedIndex] = value;
		indexs[mappedIndex] = key;

		return origValue;
	}

	@Override
	public int size() {
		// Counts stored entries, not the logical dimension; initiate gives the non-default count.
		return nextIndex;
	}

	@Override
	public float[] values() {
		return Arrays.copyOf(values, nextIndex);
	}

	@Override
	public Vector copy() {
		SparseVector out = new SparseVector(this.getID());
		out.DEFAULT_VALUE = DEFAULT_VALUE;
		out.indexs = indexs.clone();
		out.values = values.clone();
		out.nextIndex = nextIndex;
		// A fresh map keeps put on the copy from changing this vector.
		out.indexMap = new HashMap<Integer, Integer>();
		for (Integer key : indexMap.keySet()) {
			out.indexMap.put(key, indexMap.get(key));
		}

		return out;
	}

}
