/*
 * Fits the line y = a·x + b by ordinary least squares from one pass of running sums, and also
 * computes the correlation coefficient r; estimate then evaluates the fitted line.
 */
package com.quavero.tool.optimizer;

import com.quavero.tool.ToolException;

/**
 * 简单线性回归计算工具
 *
 */
public class SimpleLinearRegression {
	private double a;
	private double b;
	private double r;
	
	public SimpleLinearRegression(double[] x, double[] y) throws ToolException{
		if(x == null || y == null || x.length != y.length || x.length == 0){
			throw new ToolException("Input Data is not correct.");
		}
		int len = x.length;
		double xysum = 0;
		double xsum = 0;
		double ysum = 0;
		double xxsum = 0;
		double yysum = 0;
		for(int i = 0; i < len; i++){
			xysum += x[i]*y[i];
			xsum += x[i];
			ysum += y[i];
			xxsum += x[i]*x[i];
			yysum += y[i]*y[i];
		}
		
		// Example: x={1,2,3} and y={2,4,6} give a=(3·28−6·12)/(3·14−36)=2 and b=12/3−2·6/3=0. If
		// every x is equal, the denominator is zero and a becomes NaN or infinite; no exception is
		// thrown.
		this.a = (len*xysum - xsum*ysum)/(len*xxsum - xsum*xsum);
		this.b = (ysum/len)-((a*xsum)/len);
		this.r = (len*xysum - xsum*ysum)/Math.sqrt((len*xxsum - xsum*xsum)*(len*yysum - ysum*ysum));
	}

	public double estimate(double value){
		return this.a*value + this.b;
	}
	
	public double getA(){
		return this.a;
	}
	
	public double getB(){
		return this.b;
	}
	
	public double getR(){
		return this.r;
	}

}
