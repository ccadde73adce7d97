/*
 * Builds a topic-model dataset from a text corpus: LineDataset's create reads the file line by
 * line, turns each line's words into ids through the shared Dictionary and wraps them in a
 * LineDocument. main prints the dataset's sizes and then stores the dictionary.
 */
import com.dravavik.topicmodel.TopicModelException;
import com.dravavik.topicmodel.data.Dataset;
import com.dravavik.topicmodel.data.Dictionary;
import com.dravavik.topicmodel.data.Document;
import com.quavero.tool.io.FileLineHandler;
import com.quavero.tool.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Example of a caller of both parts: one document per line of a corpus file, words stemmed by
 * TextUtils and numbered by a Dictionary. Arguments: corpus file [restore]. See README.
 */
public class Example {
	/**
	 * The TreeMap orders unique ids ascending, and uniqueWordCounts is index-aligned with
	 * uniqueWords; words {4, 1, 4} give uniqueWords {1, 4} and counts {1, 2}.
	 */
	static class LineDocument extends Document {
		LineDocument(int[] words) {
			this.words = words;
			this.wordNum = words.length;
			Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
			for(int word : words) counts.merge(word, 1, Integer::sum);
			uniqueWords = counts.keySet().stream().mapToInt(Integer::intValue).toArray();
			uniqueWordCounts = counts.values().stream().mapToInt(Integer::intValue).toArray();
		}

		public int getWordNum() { return wordNum; }

		public int getUniqueWordNum() { return uniqueWords.length; }

		public int getUniqueWordCount(int pos) { return uniqueWordCounts[pos]; }
	}

	static class LineDataset extends Dataset {
		LineDataset(File corpus, File dicFile, Dictionary dictionary, boolean isRestore) throws TopicModelException {
			super(corpus, dicFile, dictionary, isRestore);
		}

		public void init() {
		}

		public void create(File datasetFile, File dicFile, Dictionary dictionary) throws TopicModelException {
			FileLineHandler handler = new FileLineHandler(datasetFile);
			handler.addLineListener(line -> {
				String text = TextUtils.splitWords(line, null);
				// Lines that split to no words are skipped, so no empty documents are added.
				if(text.isEmpty()) return;
				String[] tokens = text.split(" ");
				int[] words = new int[tokens.length];
				for(int i = 0; i < tokens.length; i++) {
					String stem = TextUtils.toLowerCaseAndStem(tokens[i], null);
					// A new stem gets the current size as id, so ids stay consecutive from 0 in
					// first-seen order.
					if(!dictionary.contains(stem)) dictionary.add(stem, dictionary.getSize());
					words[i] = dictionary.getWordId(stem);
				}
				getDocuments().add(new LineDocument(words));
			});
			if(handler.read() == FileLineHandler.INVALID) throw new TopicModelException("Cannot read " + datasetFile);
		}

		public void restore(File datasetFile, File dicFile, Dictionary dictionary) throws TopicModelException {
			// The stored dictionary is loaded first so stems already numbered keep their ids and
			// create only appends unseen ones.
			if(!dictionary.load(dicFile)) throw new TopicModelException("Cannot load " + dicFile);
			create(datasetFile, dicFile, dictionary);
		}
	}

	public static void main(String[] args) throws TopicModelException {
		File dicFile = new File("dictionary.txt");
		Dictionary dictionary = new Dictionary();
		dictionary.addDictionaryListener(() -> System.out.println("Dictionary size: " + dictionary.getSize()));
		Dataset dataset = new LineDataset(new File(args[0]), dicFile, dictionary, args.length > 1 && args[1].equals("restore"));
		System.out.println("Documents: " + dataset.getDocumentSize());
		System.out.println("Terms: " + dataset.getTermNum());
		System.out.println("Parameters: " + dataset.getParams());
		// Storing after the dataset is built saves every stem added during this run for a later
		// restore.
		dictionary.store(dicFile);
	}
}
