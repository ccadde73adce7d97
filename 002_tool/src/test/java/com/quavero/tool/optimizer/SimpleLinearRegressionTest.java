/*
 * Fits SimpleLinearRegression to three points on y = 2x, where getA is 2, getB is 0, getR is 1 and
 * the estimate at 4 is 8, and expects x and y of different lengths to be refused.
 */
package com.quavero.tool.optimizer;

import static org.junit.Assert.*;

import org.junit.Test;

import com.quavero.tool.ToolException;

public class SimpleLinearRegressionTest {
	@Test
	public void fitsALine() throws ToolException {
		SimpleLinearRegression regression = new SimpleLinearRegression(new double[] {1, 2, 3}, new double[] {2, 4, 6});
		assertEquals(2, regression.getA(), 1e-12);
		assertEquals(0, regression.getB(), 1e-12);
		assertEquals(1, regression.getR(), 1e-12);
		assertEquals(8, regression.estimate(4), 1e-12);
	}

	@Test(expected = ToolException.class)
	public void differentLengthsThrow() throws ToolException {
		new SimpleLinearRegression(new double[] {1, 2}, new double[] {1});
	}
}
