/*
 * Checks LinearRegression against commons-math ordinary least squares on five samples of two
 * variables, comparing coefficients, R-squared and one estimate. It then fits an exact line in one
 * variable and expects an estimate with too many inputs to be refused.
 */
package com.quavero.tool.optimizer.regression;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;
import org.junit.Test;

import com.quavero.tool.ToolException;

public class LinearRegressionTest {
	@Test
	public void agreesWithOrdinaryLeastSquares() throws ToolException {
		double[] y = {10, 20.5, 5, 15, 30.7};
		double[][] x = {{6.9, 8.9}, {7.5, 10.4}, {5.5, 7.2}, {7.2, 9.2}, {8.8, 15.3}};
		OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		ols.newSampleData(y, x);

		// R-squared has no getter: it is read from what debug 1 prints
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends every println straight into the buffer, and the finally restores
		// System.out even if the constructor throws.
		System.setOut(new PrintStream(printed, true));
		LinearRegression regression;
		try {
			regression = new LinearRegression(x, y, 1);
		} finally {
			System.setOut(out);
		}
		// OLS puts the intercept first as b[0], and the estimate check below assumes the same
		// order for getCoefficients.
		double[] b = ols.estimateRegressionParameters();
		assertArrayEquals(b, regression.getCoefficients(), 1e-8);
		String rSquare = printed.toString().replaceAll("(?s).*RSquare = (\\S+).*", "$1");
		assertEquals(ols.calculateRSquared(), Double.parseDouble(rSquare), 1e-10);
		assertEquals(b[0] + b[1] * 7 + b[2] * 10, regression.estimate(new double[] {7, 10}), 1e-8);
	}

	@Test
	public void oneVariableIsInvertedDirectly() throws ToolException {
		// The samples lie on y = 1 + 2x, so the coefficients are {1, 2} and x = 5 gives 11.
		LinearRegression regression = new LinearRegression(new double[][] {{1}, {2}, {3}, {4}},
				new double[] {3, 5, 7, 9}, 0);
		assertArrayEquals(new double[] {1, 2}, regression.getCoefficients(), 1e-12);
		assertEquals(11, regression.estimate(new double[] {5}), 1e-12);
	}

	@Test(expected = ToolException.class)
	public void estimateWithWrongLengthThrows() throws ToolException {
		new LinearRegression(new double[][] {{1}, {2}, {4}}, new double[] {1, 2, 3}, 0).estimate(new double[] {1, 2});
	}
}
