/*
 * Checked exception carrying only a message, thrown when creating or restoring a dataset.
 */
package com.dravavik.topicmodel;

public class TopicModelException extends Exception{
	private static final long serialVersionUID = 3L;

	public TopicModelException(String msg){
		super(msg);
	}
}
