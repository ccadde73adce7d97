/*
 * A manual test harness whose main method sorts one file of lines into another through FileSorter,
 * ordering them by integer keys. The private methods run a two-predictor regression through
 * LinearRegression and commons-math, and build and send HTTP POST requests with HttpClient,
 * printing the response text.
 */
package com.quavero.tool.test;

import com.quavero.tool.ToolException;
import com.quavero.tool.net.HttpClient;
import com.quavero.tool.net.HttpResponse;
import com.quavero.tool.optimizer.regression.LinearRegression;
import com.quavero.tool.util.FileSorter;
import com.quavero.tool.util.Utils;

import java.io.File;
import java.net.URLConnection;
import java.util.Properties;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

public class Test {
	
	/**
	 * LinearRegression prints its own coefficients and R-squared (debug 1); the commons-math
	 * R-squared is printed after it for comparison.
	 */
	private static void testLinearRegression() {
		// Five samples with two predictors each, where row i of x pairs with y[i].
		double[] y = new double[] {10, 20.5, 5, 15, 30.7};
		double[][] x = new double[][] {
				new double[] {6.9, 8.9}, 
				new double[] {7.5, 10.4},
				new double[] {5.5, 7.2},
				new double[] {7.2, 9.2},
				new double[] {8.8, 15.3}
				};
		try {
			new LinearRegression(x, y, 1);
			
			OLSMultipleLinearRegression olr = new OLSMultipleLinearRegression();
			// commons-math takes the response first and the predictors second, the reverse of the
			// LinearRegression constructor's argument order.
			olr.newSampleData(y, x);
			System.out.println(olr.calculateRSquared());
		} catch (ToolException e) {
			e.printStackTrace();
		}
	}
	
	private static void testLogisticRegression() {
		double[] y = new double[] {10, 20.5, 5, 15, 30.7};
		double[][] x = new double[][] {
				new double[] {6.9, 8.9}, 
				new double[] {7.5, 10.4},
				new double[] {5.5, 7.2},
				new double[] {7.2, 9.2},
				new double[] {8.8, 15.3}
				};
		// The two loops rescale y so its entries sum to 1: the total is 81.2, so 10 becomes about
		// 0.123.
		double sum = 0;
		for(int i=0;i<y.length;i++){
			sum = sum+y[i];
		}
		for(int i=0;i<y.length;i++){
			y[i]=y[i]/sum;
		}
		Utils.print(y);
		// Scaling y by a constant leaves the ordinary least squares R-squared unchanged, so this
		// value matches the one for the unscaled data.
		OLSMultipleLinearRegression olr = new OLSMultipleLinearRegression();
		olr.newSampleData(y, x);
		System.out.println(olr.calculateRSquared());
	}
	
	private static void testHttpPost() {
		String target = "https://api.boxfish.com/oauth/token";
		String argument = "client_id=user@mail.example&"
				+ "client_secret=YOUR_CLIENT_SECRET&"
				+ "grant_type=client_credentials";
		
		// The same header set goes both to the client constructor and to each postData call.
		Properties requestProperties = new Properties();
		requestProperties.put("Accept", "application/vnd.com.boxfish-1+json");
		requestProperties.put("authorization", "Bearer YOUR_ACCESS_TOKEN");
		requestProperties.put("X-Requested-With", "XMLHttpRequest");
		
		HttpClient client = new HttpClient(requestProperties);
		Utils.println(HttpResponse.getMessage(client.postData(target, argument, requestProperties)));
	}
	
	private static void testHttpPostMultipartFormData() {
		// The boundary string is passed to getMultiPartPostData, which uses it to delimit the form
		// fields and the file part in the body.
		String BOUNDARY = "WebKitFormBoundaryiQ9iUPUU5j49ABLy";

		String target = "http://dev.example/~service/api2.php";
		
		File uploadFile = new File("C:\\Users\\user\\Desktop\\test.bib");
		
		Properties requestProperties = new Properties();
		requestProperties.put("Content-Type", "multipart/form-data;boundary=----WebKitFormBoundaryiQ9iUPUU5j49ABLy");
		requestProperties.put("Accept", "text/html,application/xhtml+xml,application/xml");
		requestProperties.put("User-Agent", "CodeJava Agent");

		
		Properties formRequests = new Properties();
		formRequests.put("verb", "match");
		formRequests.put("format", "json");
		formRequests.put("maylog", "false");
		
		
		// The body combines the three form fields with the contents of uploadFile.
		String argument = HttpClient.getMultiPartPostData(BOUNDARY, formRequests, uploadFile);
		
		HttpClient client = new HttpClient(requestProperties);
		URLConnection response = client.postData(target, argument, requestProperties);
		
		Utils.println(HttpResponse.getMessage(response));
	}
	
	public static void main(String[] args) {
		// Keys are compared as integers, so "9" sorts before "10", while string order would put
		// "10" first; a key that is not a number makes parseInt throw NumberFormatException out of
		// the sort.
		FileSorter sorter = new FileSorter(new FileSorter.FileComparator() {
			@Override
			public int compare(String key1, String key2) {
				Integer k1 = Integer.parseInt(key1);
				Integer k2 = Integer.parseInt(key2);
				return k1.compareTo(k2);
			}
		}, "\t", 0);
		sorter.sort(new File("E:/code/output/test/Test"), new File("E:/code/output/test/Sorted_Test"));
	}
	
}
