/*
 * Fits a multiple linear regression with an intercept. It centers each predictor column, solves
 * the normal equations on the centered data, and then recovers the intercept from the means. The
 * constructor must run mean, minusXMean, calculateLMatrix and calculateCoefficients in that order.
 * Centering rewrites the caller's x array, so the rows taken with Utils.copyOf beforehand are the
 * ones calculateRSquare passes to estimate. weights[0] holds the intercept and weights[k+1] the
 * slope of column k.
 */
package com.quavero.tool.optimizer.regression;

import com.quavero.tool.ToolException;
import com.quavero.tool.util.Utils;

import java.util.Arrays;

import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.MatrixUtils;

/**
 * 线性回归估计计算工具
 *
 */
public class LinearRegression {
	private double[] weights;
	private int variableNum = 0;
	private double RSquare = 0 ; 
	
	private LinearRegression(){};
	
	public LinearRegression(
			double[][] x,
			double[] y,
			int debug) throws ToolException{
		if(Utils.isEmpty(y) || Utils.isEmpty(x) || y.length != x.length){
			throw new ToolException("Invalid arguments.");
		}
		
		// The width of the first row sets variableNum, and every later row is read up to that
		// width.
		variableNum = x[0].length;
		
		/*
		 * 保留原始数据用于计算 RSquare，x 会被中心化
		 */
		double[][] origData = Utils.copyOf(x);
		double[] xMeans = mean(x, variableNum);
		minusXMean(x, xMeans, variableNum);
		double[][] lMatrix = calculateLMatrix(x, variableNum);
		calculateCoefficients(y, x, lMatrix, origData, xMeans, variableNum);

		if(debug > 0){
			Utils.println("Coefficients: "
					+ "weigts = "+Utils.convertToString(weights, ",")+"; "
					+ "RSquare = "+RSquare);
		}
	}
	
	private void calculateCoefficients(double[] y, 
			double[][] xHat,
			double[][] lMatrix,
			double[][] origData,
			double[] xMeans, 
			int variableNum) throws ToolException{
		
		weights = new double[variableNum+1];
		// The intercept starts as the mean of y and becomes ȳ − Σ w_k·x̄_k once the loop below
		// subtracts the slopes times the column means.
		weights[0] = mean(y);
		
		double[][] lMatrixInv = new double[variableNum][variableNum];
		// A single variable has a 1×1 matrix, whose inverse is its reciprocal; a constant column
		// makes that entry zero and the inverse infinite.
		if(variableNum != 1){
			lMatrixInv = MatrixUtils.blockInverse(new BlockRealMatrix(lMatrix), 0).getData();
		}else{
			lMatrixInv[0][0] = 1/lMatrix[0][0];
		}
		
		// varRes is L⁻¹·X̂ᵀ, of size variableNum × n, so the next loop yields the slopes
		// L⁻¹·X̂ᵀ·y. Using the uncentered y gives the same result because each centered column
		// sums to zero.
		double[][] varRes = new double[variableNum][y.length];
		for(int i =0; i < variableNum; i++){
			for(int j = 0; j < varRes[i].length; j++){
				for(int k = 0; k < variableNum; k++){
					varRes[i][j] += lMatrixInv[i][k]*xHat[j][k];
				}
			}
		}
		
		for(int k = 0; k < variableNum;k++){
			for(int j = 0; j < y.length; j++){
				weights[k+1] += varRes[k][j]*y[j];
			}
		}
		
		for(int k = 0; k < variableNum; k++){
			weights[0] -= weights[k+1]*xMeans[k];
		}
		
		RSquare = calculateRSquare(y, origData);
	}
	
	/**
	 * Uses the uncentered form intercept + Σ w_i·values[i], so callers pass raw predictor values.
	 */
	public double estimate(double[] values) throws ToolException{
		if(Utils.isEmpty(values) || values.length != variableNum){
			throw new ToolException("Invalid data.");
		}
		
		double res = weights[0];
		for(int i = 0; i < variableNum; i++){
			res+=weights[i+1]*values[i];
		}
		
		return res;
	}

	public double[] getCoefficients(){
		return Arrays.copyOf(weights, weights.length);
	}
	
	/**
	 * R² = 1 − SSres/SStot: a perfect fit gives 1, and a constant y makes SStot zero, so the
	 * result is NaN or infinite.
	 */
	private double calculateRSquare(double[] y, double[][] origData) throws ToolException{
		double sstot = 0;
		double ssres = 0;
		double ymean = mean(y);
		for(int i = 0; i < y.length; i++){
			sstot += (y[i] - ymean)*(y[i] - ymean);
			double estValue = this.estimate(origData[i]);
			ssres += (y[i] - estValue)*(y[i] - estValue);
		}
		return 1 - ssres/sstot;
	}
	
	
	/**
	 * Accumulates X̂ᵀX̂, the symmetric matrix of centered sums of squares and cross-products.
	 */
	private double[][] calculateLMatrix(
			double[][] xHat, 
			int variableNum){
		double[][] lMatrix = new double[variableNum][variableNum];
		
		for(int i =0; i < xHat.length; i++){
			for(int u = 0; u < variableNum; u++){
				for(int v = 0; v < variableNum; v++){
					lMatrix[u][v] += xHat[i][u]*xHat[i][v];
				}
			}
		}
		return lMatrix;
	}
	
	private void minusXMean(double[][] x, double[] means, int variableNum){
		for(int i = 0; i < x.length; i++){
			for(int k = 0; k < means.length; k++){
				x[i][k] -= means[k];
			}
		}
	}
	
	/**
	 * Column means over all rows; they are divided by the row count, not by variableNum.
	 */
	private double[] mean(double[][] x,int variableNum){
		double[] means = new double[variableNum];
		
		for(int i = 0; i < x.length; i++){
			for(int k = 0; k < means.length; k++){
				means[k] += x[i][k];
			}
		}
		
		for(int k = 0; k < means.length; k++){
			means[k] = means[k]/x.length;
		}
		
		return means;
	}

	private double mean(double[] y) throws ToolException{		
		return Utils.sum(y)/y.length;
	}
}
