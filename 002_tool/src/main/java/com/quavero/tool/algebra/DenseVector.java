/*
 * Fixed-length float vector in which every index from 0 to length minus 1 is a key, so keySet,
 * size and containsKey all follow the array length. It copies the input array on construction,
 * reads and writes slots directly, and prints its ID before the values.
 */
package com.quavero.tool.algebra;

import com.quavero.tool.util.Utils;

public class DenseVector extends AbstractVector implements Vector {
	private float[] values;

	public DenseVector(int ID, int length) {
		this(ID, new float[length]);
	}

	public DenseVector(int ID, float[] values) {
		super(ID);
		this.values = values.clone();
	}

	@Override
	public boolean containsKey(int key) {
		if (key >= 0 && key < values.length) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Vector copy() {
		return new DenseVector(this.getID(), values.clone());
	}

	@Override
	public float get(int key) {
		// Keys outside 0..length-1 throw ArrayIndexOutOfBoundsException here and in put.
		return values[key];
	}

	@Override
	public boolean isEmpty() {
		if (values == null || values.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int[] keySet() {
		int[] res = new int[values.length];
		for (int i = 0; i < values.length; ++i) {
			res[i] = i;
		}
		return res;
	}

	@Override
	public void print() {
		System.out.print(String.format("[%s] ", this.getID()));
		Utils.print(values, "\t");
	}

	@Override
	public float put(int key, float value) {
		float origValue = this.values[key];
		this.values[key] = value;
		return origValue;
	}

	@Override
	public int size() {
		return values.length;
	}

	@Override
	public float[] values() {
		// Returns the internal array itself, so writes to it change this vector.
		return values;
	}

}
