package wyb.wykj.com.wuyoubao.custom.sortListView;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin, lower case and without tones or spaces, e.g. "北京" gives
 * "beijing". Characters that are not Chinese are kept as they are.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    /**
     * 把词语转成拼音
     */
    public String getSelling(String chs) {
        return transliterator.transliterate(chs).replaceAll("\\s", "").toLowerCase();
    }
}
