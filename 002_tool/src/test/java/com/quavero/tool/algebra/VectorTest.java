/*
 * Exercises the two Vector implementations on the same data {0, 3, 0, 5}. The dense one reports
 * all four positions including zeros, and the sparse one reports only the non-zero ones. Both must
 * give copies that later puts do not reach.
 */
package com.quavero.tool.algebra;

import static org.junit.Assert.*;

import org.junit.Test;

public class VectorTest {
	private static final float[] DATA = {0, 3, 0, 5};

	@Test
	public void denseVectorHoldsEveryIndexAndCopiesApart() {
		Vector dense = new DenseVector(1, DATA);
		assertEquals(4, dense.size());
		assertEquals(3f, dense.get(1), 0);
		assertTrue(dense.containsKey(0));
		assertFalse(dense.containsKey(4));
		assertArrayEquals(new int[] {0, 1, 2, 3}, dense.keySet());
		assertArrayEquals(DATA, dense.values(), 0);

		Vector copy = dense.copy();
		// put returns the value it replaced, here the 0 at index 2.
		assertEquals(0f, copy.put(2, 7), 0);
		assertEquals(7f, copy.get(2), 0);
		assertEquals(0f, dense.get(2), 0);
		dense.print();
	}

	@Test
	public void sparseVectorKeepsOnlyNonZeroEntries() {
		Vector sparse = new SparseVector(2, DATA);
		assertEquals(2, sparse.size());
		assertArrayEquals(new int[] {1, 3}, sparse.keySet());
		assertArrayEquals(new float[] {3, 5}, sparse.values(), 0);
		assertFalse(sparse.containsKey(0));
		// An index with no entry reads as 0 rather than failing.
		assertEquals(0f, sparse.get(0), 0);
		assertEquals(5f, sparse.get(3), 0);

		Vector copy = sparse.copy();
		assertEquals(5f, copy.put(3, 9), 0);
		assertEquals(9f, copy.get(3), 0);
		assertEquals(5f, sparse.get(3), 0);
		sparse.print();
		// A new key goes to the end of keySet, not into sorted position.
		assertEquals(0f, sparse.put(6, 4), 0);
		assertArrayEquals(new int[] {1, 3, 6}, sparse.keySet());
		assertArrayEquals(new float[] {3, 5, 4}, sparse.values(), 0);
		assertEquals(4f, sparse.get(6), 0);

		// the length constructor grows by put, in insertion order
		Vector grown = new SparseVector(3, 4);
		grown.put(7, 1);
		grown.put(4, 2);
		assertArrayEquals(new int[] {7, 4}, grown.keySet());
		assertEquals(2f, grown.get(4), 0);
	}
}
