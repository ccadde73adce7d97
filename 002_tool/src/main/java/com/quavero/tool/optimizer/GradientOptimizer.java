package com.quavero.tool.optimizer;

import com.quavero.tool.ToolException;
import com.quavero.tool.util.Utils;

import java.util.Arrays;

/**
 * 基于梯度的优化计算抽象类
 * 继承并实现本抽象类，提供目标函数及梯度的计算，进行优化计算
 */
public abstract class GradientOptimizer {
	
	/**
	 * <pre>
	 * MODE_GRADIENT_FUNCTION_INTEGRATE:
	 *   梯度向量和目标函数集中到同一函数中计算，
	 *   需要实现 calculateObjectGradients 函数
	 * 
	 * MODE_GRADIENT_FUNCTION_SPLIT:
	 *   梯度向量和目标函数分别计算，
	 *   即：实现 getObjectFunction, getObjectGradients 两个函数
	 * </pre>
	 */
	protected static final int MODE_GRADIENT_FUNCTION_INTEGRATE = 0;
	protected static final int MODE_GRADIENT_FUNCTION_SPLIT = 1;

	/**
	 * The array is held by reference, and LBFGS rewrites it in place. A subclass that passed its
	 * own array through setArgs sees every update in that array.
	 */
	protected double[] args = null;
	private double errorThreshold = 0.00;
	private double argTolerance = 0.00;
	private int mode = MODE_GRADIENT_FUNCTION_INTEGRATE;
	
	/**
	 * 构造函数实现
	 * @param args  目标函数的参数
	 * @param errorThreshold 算法允许的误差
	 * @param argTolerance  参数允许范围
	 * @throws ToolException
	 */
	public GradientOptimizer(double[] args, double errorThreshold, double argTolerance) throws ToolException {
		// Defaults to MODE_GRADIENT_FUNCTION_INTEGRATE, so subclasses must implement
		// calculateObjectGradients.
		this(MODE_GRADIENT_FUNCTION_INTEGRATE, args, errorThreshold, argTolerance);
	}
	
	/**
	 * 
	 * @param errorThreshold 算法允许的误差
	 * @param argTolerance  参数允许范围
	 * @throws ToolException
	 */
	public GradientOptimizer(double errorThreshold, double argTolerance) throws ToolException {
		// Only errorThreshold is checked. args stays null here, so setArgs must be called before
		// optimize.
		if(errorThreshold < 0){
			throw new ToolException("Illegal arguments.");
		}
		
		this.errorThreshold = errorThreshold;
		this.argTolerance = argTolerance;
	}
	
	
	/**
	 * 构造函数实现
	 * @param mode  梯度优化计算模式
	 * @param args  目标函数的参数（初始值），不能为空
	 * @param errorThreshold 算法允许的误差
	 * @param argTolerance  参数允许范围
	 * @throws ToolException
	 */
	public GradientOptimizer(int mode, 
			double[] args, 
			double errorThreshold, 
			double argTolerance) throws ToolException{
		if(Utils.isEmpty(args) || errorThreshold < 0){
			throw new ToolException("Illegal arguments.");
		}
		
		this.mode = mode;
		this.args = args;
		this.errorThreshold = errorThreshold;
		this.argTolerance = argTolerance;
	}
	
	
	/**
	 * 
	 * @param mode  梯度优化计算模式
	 * @param errorThreshold 算法允许的误差
	 * @throws ToolException 
	 */
	public GradientOptimizer(int mode, double errorThreshold) throws ToolException{
		if(errorThreshold < 0){
			throw new ToolException("Illegal arguments.");
		}
		
		this.mode = mode;
		this.errorThreshold = errorThreshold;
		
		// This constructor has no tolerance parameter and always uses 0.01.
		this.argTolerance = 1E-2;
	}
	
	
	/**
	 * 设置梯度计算自变量的初始值。 通过继承 GradientOptimizer 的子类进行梯度计算时，如果
	 * 子类在构造方法中没有设置梯度计算自变量的初始值， 那么，本函数可用于指定自变量初始值
	 * @param args
	 * @throws ToolException
	 */
	public void setArgs(double[] args) throws ToolException{
		if(Utils.isEmpty(args)){
			throw new ToolException("Illegal arguments.");
		}
		
		// The reference is kept, not copied. optimize therefore changes the caller's array.
		this.args = args;
	}
	
	/**
	 * 根据当前参数计算目标函数
	 * MODE_GRADIENT_FUNCTION_SPLIT 模式下使用
	 * @return
	 * @throws ToolException
	 */
	public abstract double getObjectFunction() throws ToolException;
	
	/**
	 * 根据当前参数计算梯度向量
	 * MODE_GRADIENT_FUNCTION_SPLIT 模式下使用
	 */
	public abstract double[] getObjectGradients() throws ToolException;
	
	/**
	 * 根据当前参数同时计算梯度向量和目标函数
	 * 
	 * MODE_GRADIENT_FUNCTION_INTEGRATE 模式下使用
	 * @param objectGradients  用于写入梯度向量
	 * @param objectFunction   用于写入目标函数值（objectFunction[0]）
	 * @throws ToolException
	 */
	public abstract void calculateObjectGradients(double[] objectGradients, double[] objectFunction) throws ToolException;

	/**
	 * 从当前参数值开始进行优化计算
	 * @param debug 0-关闭调试信息,1-仅显示结果信息,2-显示详细信息
	 * @return 是否收敛
	 * @throws ToolException 
	 */
	public boolean optimize(int debug) throws ToolException{
		// Catches the constructors that leave args null when setArgs was never called.
		if(Utils.isEmpty(args)){
			throw new ToolException("Illegal arguments.");
		}
		return optimizeViaLBFGS(debug);
	}
	
	/**
	 * 使用 L-BFGS 方法求解参数
	 * @param debug 0-关闭调试信息,1-仅显示结果信息,2-显示详细信息
	 * @return 是否收敛
	 * @throws ToolException
	 */
	private boolean optimizeViaLBFGS(int debug) throws ToolException{
		// Starting both measures at MAX_VALUE means nothing looks converged before the first step.
		double argsError = Double.MAX_VALUE;
		double funcError = Double.MAX_VALUE;
		/*
		 * 为了和两种模式通用，目标函数值保存在 funcValue[0]
		 */
		double[] funcValue = new double[1];
		double[] gradients = new double[args.length];
		int[] iflag = new int[1];
		// iprint[0] = -1 turns off the LBFGS routine's own printing.
		int[] iprint = new int[2];
		iprint[0] = -1;
		
		// m is the number of correction pairs L-BFGS keeps. Five keeps memory at O(5·n).
		int m = 5;
		int iter = 0;
		
		double[] diags = new double[args.length];

		// LBFGS needs the function value and gradient at the starting point before its first call.
		calculateGradients(gradients, funcValue);
		try{
			do{
				// Snapshot taken before LBFGS moves args, so the change made by this step can be
				// measured.
				double[] argsOld = Arrays.copyOf(args, args.length);
				double funcValueOld = funcValue[0];
			
				// argTolerance is passed as the gradient accuracy (eps) and 1e-20 as xtol.
				// iflag[0] is 0 when LBFGS reports it has finished.
				LBFGS.lbfgs(args.length, 
						m,
						args, 
						funcValueOld, 
						gradients,
						false,  //means do not use diagco
						diags, 
						iprint, 
						argTolerance,
						1e-20,
						iflag);
			
				// args were moved in place, so f and g must be recomputed before the next LBFGS
				// call.
				calculateGradients(gradients,funcValue);
			
				argsError = Utils.sumOfDiffAbs(args, argsOld);
				// Relative change of the objective, a rise as much as a fall: old 10 and new 9.5 or 10.5
				// both give 0.05.
				funcError = Math.abs(funcValueOld - funcValue[0]) / Math.abs(funcValueOld);
				if(debug == 2){
					Utils.println("Iter = "+iter+"; "
							+ "iflag = "+iflag[0]+"; "
							+ "funValue = "+funcValue[0]+"; "
							+ "argsError = "+argsError+"; "
							+ "funcError = "+funcError
							);
				}
			
				iter++;
			}while(iflag[0] != 0 && (argsError > this.errorThreshold || funcError > this.errorThreshold));
			
			if(debug >= 1){
				Utils.println("Iter = "+iter+"; "
						+ "iflag = "+iflag[0]+" ; "
						+ "funValue = "+funcValue[0]+"; "
						+ "argsError = "+argsError+"; "
						+ "funcError = "+funcError
						);
			}
			
			if(iflag[0] == 0){
				return true;
			}else if(argsError <= this.errorThreshold && funcError <= this.errorThreshold){
				return true;
			}else{
				Utils.err("Not Converged.");
				return false;
			}
		}catch(LBFGS.ExceptionWithIflag e){
			// On an LBFGS error, either measure at or below the threshold is accepted. It uses the
			// values from the last completed iteration, which may be MAX_VALUE if the first
			// iteration failed.
			if(argsError <= this.errorThreshold || funcError <= this.errorThreshold){
				return true;
			}else{
				throw new ToolException(e.toString());
			}
		}
	}
	
	/**
	 * 简单梯度下降法求解参数，目标函数值未下降时步长减半
	 * @return
	 * @throws ToolException
	 */
	private boolean optimizeViaGradientDescent() throws ToolException{

		double argsError = Double.MAX_VALUE;
		double funcError = Double.MAX_VALUE;
		// step is never reset, so once it is halved the smaller step carries over to later
		// iterations.
		double step = 1;
		double[] gradients = new double[args.length];
		double[] funcValue = new double[0];
		
		calculateGradients(gradients, funcValue);
		do{
			double[] argsOld = Arrays.copyOf(args, args.length);
			double[] gradientsOld = Arrays.copyOf(gradients, gradients.length);
			double funcValueOld = funcValue[0];
			
			for(int i = 0; i < args.length; i++){
				args[i] = args[i] - step * gradients[i];
			}
			calculateGradients(gradients, funcValue);
			// Halves the step and retries from the saved point until the objective drops.
			while(funcValue[0] >= funcValueOld && step != 0){
				step = step/2;
				args = Arrays.copyOf(argsOld, argsOld.length);
				gradients = Arrays.copyOf(gradientsOld, gradientsOld.length);
				for(int i = 0; i < args.length; i++){
					args[i] = args[i] - step * gradients[i];
				}
				calculateGradients(gradients, funcValue);
			}

			argsError = Utils.sumOfDiffAbs(args, argsOld);
			funcError = (funcValueOld - funcValue[0])/Math.abs(funcValueOld);
		}while(argsError > this.errorThreshold || funcError > this.errorThreshold);
		Utils.println("\tfunRes = "+funcValue[0]+"; argsError = "+argsError+"; funcError = "+funcError+"; args="+Utils.convertToString(args, ","));
		return true;
	}
	
	/**
	 * 根据计算模式，调用对应的方法，计算梯度向量/目标函数
	 * @param objectGradients
	 * @param objectFunction
	 * @throws ToolException 
	 */
	public void calculateGradients(double[] objectGradients, double[] objectFunction) throws ToolException{
		// In split mode a null array skips that computation. Only objectGradients.length entries
		// of g are copied.
		if(mode == MODE_GRADIENT_FUNCTION_SPLIT){
			if(objectGradients != null){
				double[] g = getObjectGradients();
				for(int i = 0; i < objectGradients.length; i++){
					objectGradients[i] = g[i];
				}
			}
			if(objectFunction != null){
				objectFunction[0] = getObjectFunction();
			}
		}else{
			calculateObjectGradients(objectGradients, objectFunction);
		}
	}
}
