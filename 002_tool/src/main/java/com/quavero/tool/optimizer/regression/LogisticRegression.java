/*
 * Fits logistic regression weights with an intercept by supplying the negative log-likelihood and
 * its gradient to GradientOptimizer's L-BFGS loop. The constructor passes the weights array itself
 * to setArgs, so the optimizer and calculateArgs share one array. It is filled with random values
 * in [0,1) after setArgs, and the optimizer still sees them through that shared reference. The
 * two-argument super constructor keeps the integrated mode, so every evaluation goes through
 * calculateObjectGradients.
 */
package com.quavero.tool.optimizer.regression;

import com.quavero.tool.ToolException;
import com.quavero.tool.optimizer.GradientOptimizer;
import com.quavero.tool.util.Utils;

import java.util.Arrays;

/**
 * 逻辑回归计算工具
 * 
 * 本工具通过梯度优化（L-BFGS）计算线性逻辑回归的参数
 *
 */
public class LogisticRegression extends GradientOptimizer{

	private double[] weights = null;
	private double[] y = null;
	private double[][] x = null;
	private int variableNum = 0;
	
	
	/**
	 * 计算逻辑回归的参数 weights
	 */
	public LogisticRegression(double[][] x, 
			double[] y, 
			double errorTolerance, 
			double argTolerance, 
			int debug)throws ToolException {
		
		super(errorTolerance, argTolerance);
		
		if(Utils.isEmpty(x) || Utils.isEmpty(y) || x.length != y.length){
			throw new ToolException("Invalida arguments : x, y.");
		}
		
		this.x = x;
		this.y = y;
		variableNum = x[0].length;
		
		weights = new double[variableNum+1];
		this.setArgs(weights);
		
		for(int i = 0; i < weights.length; i++){
			/*
			 * 随机初始化权重
			 */
			weights[i] =  Math.random();
		}
		
		optimize(debug);
		
		if(debug >= 1){
			Utils.println("Weights : "+Utils.convertToString(weights, ","));
		}
	}
	
	/**
	 * 计算负对数似然及其梯度
	 */
	@Override
	public void calculateObjectGradients(double[] objectGradients,
			double[] objectFunction) throws ToolException {
		Utils.fills(objectGradients, 0);
		Utils.fills(objectFunction, 0);
		for(int n = 0; n < y.length; n++){
			double yHat = sigmoid(calculateArgs(x[n]));
			// When yHat reaches exactly 0 or 1, the log yields negative infinity or NaN.
			objectFunction[0] += y[n]*Math.log(yHat) + (1-y[n])*Math.log(1-yHat);
			for(int i = 0; i < weights.length; i++){
				if(i == 0){
					// The gradient of the negative log-likelihood is (yHat − y) times the input,
					// and index 0 is the bias, whose input is 1.
					objectGradients[i] += (yHat - y[n]);
				}else{
					objectGradients[i] += (yHat - y[n])*x[n][i-1];
				}
			}
		}
		objectFunction[0] = -1*objectFunction[0];
	}

	public double[] getWeights(){
		return Arrays.copyOf(weights, weights.length);
	}
	
	
	/**
	 * Not reached, because integrated mode never calls this or getObjectGradients.
	 */
	@Override
	public double getObjectFunction() throws ToolException {
		throw new ToolException("Never calls.");
	}

	@Override
	public double[] getObjectGradients() throws ToolException {
		throw new ToolException("Never calls.");
	}

	public double estimate(double[] x) throws ToolException{
		if(Utils.isEmpty(x) || x.length != variableNum){
			throw new ToolException("Invalida arguments.");
		}
		
		return sigmoid(calculateArgs(x));
	}
	
	/**
	 * Example: with weights {0.5, 0.25} and x={2}, the sum is 0.5+0.25·2=1.0, and sigmoid gives
	 * about 0.731.
	 */
	private double calculateArgs(double[] x){
		double sum = 0;
		for(int i = 0; i < weights.length; i++){
			
			if(i == 0){
				sum += weights[0];
			}else{
				sum += weights[i]*x[i-1];
			}
		}
		
		return sum;
	}
	
	private double sigmoid(double x){
		return 1/(1 + Math.exp(-1*x));
	}
}
