package com.quavero.tool.optimizer;

import com.quavero.tool.util.Utils;

/**
 * 有限内存 BFGS (L-BFGS) 优化计算，采用反向通信方式：
 * 调用者在本类要求的点上计算目标函数及梯度，然后再次调用 lbfgs
 * <pre>
 * iflag[0] 返回值:
 *    1 - 参数 x 已移动，计算新 x 处的 f, g 后保持 iflag[0] = 1 再次调用
 *    0 - 已收敛：|g| <= eps * max(1, |x|)
 *   &lt;0 - 出错，以 ExceptionWithIflag 抛出
 * </pre>
 * The state between calls lives in this class, so only one optimisation runs at a time.
 */
public class LBFGS {
	// sufficient decrease of the line search: f <= f0 + SUFFICIENT_DECREASE * step * slope0
	private static final double SUFFICIENT_DECREASE = 1e-4;
	/**
	 * The iflag values are negative and reach the caller only through ExceptionWithIflag.
	 */
	private static final int IFLAG_LINE_SEARCH = -1;
	private static final int IFLAG_NO_DESCENT = -2;
	private static final int IFLAG_ILLEGAL_INPUT = -3;

	// correction pairs s = x(k+1) - x(k), y = g(k+1) - g(k) in a ring of m slots, newest at newest
	private static double[][] s = null;
	private static double[][] y = null;
	private static double[] rho = null;
	/**
	 * pairNum never exceeds m. Once it is m, each new pair overwrites the oldest slot.
	 */
	private static int pairNum = 0;
	private static int newest = 0;
	// the starting inverse Hessian: gamma * I, or diag when diagco is true
	private static double gamma = 1;
	private static boolean diagco = false;
	private static double[] diag = null;

	// the line search: start point, its f and g, direction, slope along it, and the trial step
	private static double[] x0 = null;
	private static double f0 = 0;
	private static double[] g0 = null;
	private static double[] d = null;
	private static double slope0 = 0;
	private static double step = 0;
	private static int iter = 0;

	/**
	 * one step of the reverse communication
	 * 
	 * @param n      number of variables
	 * @param m      number of correction pairs kept
	 * @param x      variables, moved in place
	 * @param f      function value at x
	 * @param g      gradient at x
	 * @param diagco whether diag holds the starting inverse Hessian's diagonal
	 * @param diag   diagonal used when diagco is true
	 * @param iprint iprint[0] &lt; 0 prints nothing, otherwise one line per iteration
	 * @param eps    gradient accuracy of convergence
	 * @param xtol   relative step size below which the line search gives up
	 * @param iflag  0 on the first call, then as returned
	 */
	public static void lbfgs(int n, int m, double[] x, double f, double[] g, boolean diagco, double[] diag,
			int[] iprint, double eps, double xtol, int[] iflag) throws ExceptionWithIflag {
		// The first call resets all static state. diag is kept by reference, so the caller must
		// not change it during the run.
		if(iflag[0] == 0) {
			if(n <= 0 || m <= 0) {
				throw new ExceptionWithIflag(IFLAG_ILLEGAL_INPUT, "n and m must be positive.");
			}
			for(int i = 0; diagco && i < n; i++) {
				// The negated test also rejects NaN.
				if(!(diag[i] > 0)) {
					throw new ExceptionWithIflag(IFLAG_ILLEGAL_INPUT, "diag must be positive.");
				}
			}
			s = new double[m][n];
			y = new double[m][n];
			rho = new double[m];
			pairNum = newest = iter = 0;
			gamma = 1;
			LBFGS.diagco = diagco;
			LBFGS.diag = diag;
			x0 = new double[n];
			g0 = new double[n];
			d = new double[n];
			// An already converged start returns with iflag still 0, which means converged, and x
			// is not moved.
			if(converged(x, g, eps)) {
				return;
			}
			// first direction -H0 g, with a first trial step of 1 / |g|
			for(int i = 0; i < n; i++) {
				// With diagco false and first step 1 / |g|, the first move x0 - g / |g| has length
				// 1.
				d[i] = -(diagco ? diag[i] : 1) * g[i];
			}
			startLineSearch(x, f, g, 1 / norm(g));
			iflag[0] = 1;
			return;
		}

		// f and g are at the trial point; a trial without enough decrease (or NaN) shrinks the step
		if(!(f < f0 && f <= f0 + SUFFICIENT_DECREASE * step * slope0)) {
			// minimiser of the quadratic through f0, slope0 and f, kept within [0.1, 0.5] of the step
			double next = -slope0 * step * step / (2 * (f - f0 - slope0 * step));
			// Example: f0 = 1, slope0 = -2, step = 1, f = 4 gives next = 2 / 10 = 0.2. A NaN f
			// makes next NaN, so step becomes 0.1 * step.
			step = next >= 0.1 * step ? Math.min(next, 0.5 * step) : 0.1 * step;
			// The tolerance is relative to the largest coordinate of x0. A huge coordinate
			// elsewhere makes the search give up early. NaN also gives up.
			if(!(step * maxAbs(d) > xtol * Math.max(1, maxAbs(x0)))) {
				throw new ExceptionWithIflag(IFLAG_LINE_SEARCH, "Line search cannot decrease the function.");
			}
			moveAlongDirection(x);
			return;
		}

		// Counts accepted steps only, not trial points.
		iter++;
		double sy = 0;
		for(int i = 0; i < n; i++) {
			sy += (x[i] - x0[i]) * (g[i] - g0[i]);
		}
		// only pairs with positive curvature keep the inverse Hessian positive definite
		if(sy > 0) {
			// newest advances before the write, so the first pair goes to slot 1 % m.
			newest = (newest + 1) % m;
			for(int i = 0; i < n; i++) {
				s[newest][i] = x[i] - x0[i];
				y[newest][i] = g[i] - g0[i];
			}
			rho[newest] = 1 / sy;
			pairNum = Math.min(pairNum + 1, m);
			// gamma scales the starting inverse Hessian only when diagco is false. It keeps its
			// last value when a pair is skipped.
			gamma = sy / dot(y[newest], y[newest]);
		}
		if(iprint[0] >= 0) {
			Utils.println("L-BFGS iter = " + iter + "; f = " + f + "; |g| = " + norm(g) + "; step = " + step);
		}
		// Tested after the pair is stored. On return x holds the accepted point.
		if(converged(x, g, eps)) {
			iflag[0] = 0;
			return;
		}

		// two-loop recursion: d = -H g
		double[] alpha = new double[m];
		double[] q = g.clone();
		// First loop runs from newest to oldest. alpha is indexed by ring slot, so the second loop
		// can reuse it.
		for(int k = 0, i = newest; k < pairNum; k++, i = (i + m - 1) % m) {
			alpha[i] = rho[i] * dot(s[i], q);
			for(int j = 0; j < n; j++) {
				q[j] -= alpha[i] * y[i][j];
			}
		}
		for(int j = 0; j < n; j++) {
			q[j] *= diagco ? diag[j] : gamma;
		}
		// Starts at the oldest slot. Example: m = 5, newest = 1, pairNum = 3 gives 4, 0, 1.
		for(int k = 0, i = (newest + m - pairNum + 1) % m; k < pairNum; k++, i = (i + 1) % m) {
			double beta = rho[i] * dot(y[i], q);
			for(int j = 0; j < n; j++) {
				q[j] += (alpha[i] - beta) * s[i][j];
			}
		}
		for(int j = 0; j < n; j++) {
			d[j] = -q[j];
		}
		// Line searches after the first start at step 1.
		startLineSearch(x, f, g, 1);
	}

	private static void startLineSearch(double[] x, double f, double[] g, double firstStep)
			throws ExceptionWithIflag {
		f0 = f;
		slope0 = dot(g, d);
		// A NaN gradient makes slope0 NaN and fails here.
		if(!(slope0 < 0)) {
			throw new ExceptionWithIflag(IFLAG_NO_DESCENT, "The search direction does not descend.");
		}
		// x0 and g0 are saved before x is moved, because x is overwritten with the trial point.
		System.arraycopy(x, 0, x0, 0, x.length);
		System.arraycopy(g, 0, g0, 0, g.length);
		step = firstStep;
		moveAlongDirection(x);
	}

	private static boolean converged(double[] x, double[] g, double eps) {
		return norm(g) <= eps * Math.max(1, norm(x));
	}

	private static void moveAlongDirection(double[] x) {
		for(int i = 0; i < x.length; i++) {
			x[i] = x0[i] + step * d[i];
		}
	}

	private static double dot(double[] a, double[] b) {
		double sum = 0;
		for(int i = 0; i < a.length; i++) {
			sum += a[i] * b[i];
		}
		return sum;
	}

	private static double norm(double[] a) {
		return Math.sqrt(dot(a, a));
	}

	private static double maxAbs(double[] a) {
		double max = 0;
		for(double value:a) {
			max = Math.max(max, Math.abs(value));
		}
		return max;
	}

	/**
	 * failure of lbfgs, with the negative iflag it ended with
	 */
	public static class ExceptionWithIflag extends Exception {
		private static final long serialVersionUID = 1L;
		public final int iflag;

		public ExceptionWithIflag(int iflag, String message) {
			super(message);
			this.iflag = iflag;
		}

		@Override
		public String toString() {
			return "LBFGS error: " + getMessage() + " [iflag = " + iflag + "]";
		}
	}
}
