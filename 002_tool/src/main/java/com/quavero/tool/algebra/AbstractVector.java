/*
 * Base for vectors, holding an integer ID fixed at construction.
 */
package com.quavero.tool.algebra;

public abstract class AbstractVector {
	// for identification
	private final int ID;

	public AbstractVector(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

}
