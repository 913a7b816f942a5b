package rallemex;

import java.util.regex.Matcher;

import javafx.scene.control.Label;

/**
 * Word each cell of the tree contain a Word Word contain a kewword and another
 * keyword which represent a plural form of a word It can be modified by search
 * word,Region or time Keyword representation will be [K] Region representation
 * will be [R] Time representation will be [T] For a plural form <code>:P</code>
 * will be place after keyword Singular form Keyword will be without <code>:P</code>
 */
class Word extends Label {

    final static int SINGULAR = 0;
    boolean isPlural;
    String text;
    private final String seed;

    Word(String seed) {
        this.seed = seed;
        // ":P" anywhere in the seed marks the word as plural.
        if (-1 < seed.indexOf(":P")) {
            isPlural = true;
        }

    }

    /**
     * This update method will replace search_term,Region and time place holders
     * with relevant words or values; everything from <code>:P</code> onwards
     * is cut off
     */
    void update(String key, String time, String region) {
        // quoteReplacement inserts $ and \ from user text literally.
        key = seed.replaceAll("\\[K]", Matcher.quoteReplacement(key));
        key = key.replaceAll("\\[T]", Matcher.quoteReplacement(time));
        key = key.replaceAll("\\[R]", Matcher.quoteReplacement(region));
        // Cuts at the first ":P", e.g. "[K] in [R]:P" with key "cars" and region "UK" becomes
        // "cars in UK".
        key = key.split("\\:P", -1)[0];
        setText(key);
    }

    public boolean isPlural() {
        return isPlural;
    }

}
