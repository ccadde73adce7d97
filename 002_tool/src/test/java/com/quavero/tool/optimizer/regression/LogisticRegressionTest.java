package com.quavero.tool.optimizer.regression;

import static org.junit.Assert.*;

import org.junit.Test;

import com.quavero.tool.ToolException;

public class LogisticRegressionTest {
	@Test
	public void higherProbabilityWhereYIsOne() throws ToolException {
		// not separable: x = 3 has y = 1 and x = 4 has y = 0
		double[][] x = {{1}, {2}, {3}, {4}, {5}, {6}};
		double[] y = {0, 0, 1, 0, 1, 1};
		LogisticRegression regression = new LogisticRegression(x, y, 1e-10, 1e-8, 0);

		// Higher x should raise the estimate, so the fitted weight at index 1 must be positive.
		assertTrue(regression.getWeights()[1] > 0);
		// Only the outer points are compared, since x = 3 and x = 4 carry mixed labels and give no
		// order.
		for(double low : new double[] {1, 2}) {
			for(double high : new double[] {5, 6}) {
				assertTrue(regression.estimate(new double[] {high}) > regression.estimate(new double[] {low}));
			}
		}
		// at the maximum of the likelihood the fitted probabilities sum to the number of ones
		double sum = 0;
		for(double[] row : x) {
			sum += regression.estimate(row);
		}
		assertEquals(3, sum, 1e-4);
	}

	@Test(expected = ToolException.class)
	public void differentLengthsThrow() throws ToolException {
		// Two rows but one label must be rejected before any fitting.
		new LogisticRegression(new double[][] {{1}, {2}}, new double[] {0}, 1e-10, 1e-8, 0);
	}
}
