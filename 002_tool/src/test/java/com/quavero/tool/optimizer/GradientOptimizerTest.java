/*
 * Minimises two small quadratics through GradientOptimizer subclasses. Quadratic must reach (3,
 * -1) in both gradient modes, and FarQuadratic must end in a ToolException rather than be reported
 * as converged. A third test calls LBFGS.lbfgs directly to check that its failures surface as
 * ExceptionWithIflag with a negative flag.
 */
package com.quavero.tool.optimizer;

import static org.junit.Assert.*;

import org.junit.Test;

import com.quavero.tool.ToolException;

public class GradientOptimizerTest {
	/**
	 * (a-3)^2 + 10(b+1)^2, least at a = 3, b = -1
	 */
	static class Quadratic extends GradientOptimizer {
		Quadratic(int mode) throws ToolException {
			super(mode, new double[] {0, 0}, 1e-12, 1e-10);
		}

		Quadratic() throws ToolException {
			super(1e-12, 1e-10);
		}

		@Override
		public double getObjectFunction() {
			return (args[0] - 3) * (args[0] - 3) + 10 * (args[1] + 1) * (args[1] + 1);
		}

		@Override
		public double[] getObjectGradients() {
			return new double[] {2 * (args[0] - 3), 20 * (args[1] + 1)};
		}

		/**
		 * Writes the gradient into the caller's array and f into objectFunction[0], both at the
		 * current args.
		 */
		@Override
		public void calculateObjectGradients(double[] objectGradients, double[] objectFunction) {
			System.arraycopy(getObjectGradients(), 0, objectGradients, 0, 2);
			objectFunction[0] = getObjectFunction();
		}
	}

	@Test
	public void reachesTheMinimumInBothModes() throws ToolException {
		for(int mode : new int[] {GradientOptimizer.MODE_GRADIENT_FUNCTION_INTEGRATE,
				GradientOptimizer.MODE_GRADIENT_FUNCTION_SPLIT}) {
			Quadratic quadratic = new Quadratic(mode);
			assertTrue(quadratic.optimize(0));
			assertEquals(3, quadratic.args[0], 1e-6);
			assertEquals(-1, quadratic.args[1], 1e-6);
		}
	}

	@Test(expected = ToolException.class)
	public void optimizeWithoutArgsThrows() throws ToolException {
		// The no-args constructor supplies no starting args, and optimize is expected to refuse.
		new Quadratic().optimize(0);
	}

	/**
	 * 100(b-0.1)^2 beside a large a: the first step overshoots to b = 1, where f rises from 1 to
	 * 81, and the line search gives up at once, its step tolerance being taken relative to a
	 */
	static class FarQuadratic extends GradientOptimizer {
		FarQuadratic() throws ToolException {
			// With b = 0, the gradient is {0, -20} and f is 1. A first trial step of 1/|g| along
			// -g moves b by (1/20)·20 = 1.
			super(MODE_GRADIENT_FUNCTION_SPLIT, new double[] {1e21, 0}, 1e-12, 0);
		}

		@Override
		public double getObjectFunction() {
			return 100 * (args[1] - 0.1) * (args[1] - 0.1);
		}

		@Override
		public double[] getObjectGradients() {
			return new double[] {0, 200 * (args[1] - 0.1)};
		}

		@Override
		public void calculateObjectGradients(double[] objectGradients, double[] objectFunction) {
		}
	}

	@Test(expected = ToolException.class)
	public void aFailedLineSearchAfterARiseIsNotConvergence() throws ToolException {
		new FarQuadratic().optimize(0);
	}

	private static void call(double[] x, double f, double[] g, int[] iflag) throws LBFGS.ExceptionWithIflag {
		// m is 5, and diag is unused because diagco is false. iprint[0] = -1 silences printing,
		// eps is 1e-8 and xtol is 1e-20.
		LBFGS.lbfgs(x.length, 5, x, f, g, false, new double[x.length], new int[] {-1, 0}, 1e-8, 1e-20, iflag);
	}

	@Test
	public void lbfgsFailuresEndWithNegativeIflag() {
		try {
			call(new double[0], 0, new double[0], new int[1]);
			fail("no variables");
		} catch (LBFGS.ExceptionWithIflag e) {
			assertTrue(e.iflag < 0);
		}
		try {
			// A NaN gradient does not pass the convergence test, so the first direction and slope
			// are NaN and the descent check rejects them.
			call(new double[] {1}, 1, new double[] {Double.NaN}, new int[1]);
			fail("no descent direction");
		} catch (LBFGS.ExceptionWithIflag e) {
			assertTrue(e.iflag < 0);
		}
		// a gradient of the wrong sign: every step along -g raises f = x^2
		double[] x = {1};
		int[] iflag = {0};
		try {
			// From x = 1, f = 1, g = -2, the first trial is x = 2 with f = 4, and the shrink then
			// gives step 0.1 and x = 1.2. Each later step is at most half the last, so every trial
			// stays above 1 until step·2 drops below 1e-20, leaving x within 1e-12 of 1.
			for(int i = 0; i < 1000; i++) {
				call(x, x[0] * x[0], new double[] {-2 * x[0]}, iflag);
			}
			fail("f cannot decrease");
		} catch (LBFGS.ExceptionWithIflag e) {
			assertTrue(e.toString(), e.iflag < 0 && e.toString().contains(String.valueOf(e.iflag)));
			assertEquals(1, x[0], 1e-12);
		}
	}
}
