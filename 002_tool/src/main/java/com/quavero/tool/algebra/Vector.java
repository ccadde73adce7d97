package com.quavero.tool.algebra;

/**
 * Vector<br>
 */
public interface Vector {
	/**
	 * Whether the key is held by this vector; what counts as held depends on the implementation.
	 */
	public boolean containsKey(int key);
	
	/**
	 * Get value with specified index.
	 * 
	 * @param key
	 *            index
	 * @return
	 */
	public float get(int key);

	/**
	 * is vector empty?
	 * 
	 * @return
	 */
	public boolean isEmpty();

	/**
	 * all keys<br>
	 * Note that: keys will be different with values() to some implementations
	 * when this vector is non-dense.
	 * 
	 * @return
	 */
	public int[] keySet();

	/**
	 * Print all items(key:value).
	 */
	public void print();

	/**
	 * Put data(key, value) into this vector.<br>
	 * Note that: this function will replace original item if this vector
	 * contains original item with same key.
	 * 
	 * @param key
	 * @param value
	 * @return original value with key specified
	 */
	public float put(int key, float value);

	/**
	 * dimension/size of this vector
	 * 
	 * @return size of vector
	 */
	public int size();

	/**
	 * all values
	 * 
	 * @return
	 */
	public float[] values();

	/**
	 * deep copy of this vector
	 * 
	 * @return
	 */
	public Vector copy();

	/**
	 * get vector identifier
	 * 
	 * @return identifier
	 */
	public int getID();
}
