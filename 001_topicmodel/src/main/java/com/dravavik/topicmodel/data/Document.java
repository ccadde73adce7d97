package com.dravavik.topicmodel.data;

public abstract class Document
{
	// words in documents
    public int [] words = null;
    
	public int [] topics = null;
    
    public int wordNum = 0;
    
    public int [] sentiments = null;
    
	public double Ri = 0;

	public double rating = 0;

	// words in unique format, uniqueWords[i] 's count is uniqueWordCounts[i]
	public int [] uniqueWords = null;

	public int [] uniqueWordCounts = null;

	public Document()
	{
	}    

	public abstract int getWordNum();

	public abstract int getUniqueWordNum();

	public abstract int getUniqueWordCount(int pos);
}
