package wyb.wykj.com.wuyoubao.custom.sortListView;

import java.util.Comparator;

/**
 * Orders entries by their letter, with "#" after every letter, and within one letter by the pinyin
 * of their names.
 */
public class PinyinComparator implements Comparator<SortModel> {

    private final CharacterParser characterParser = CharacterParser.getInstance();

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        return characterParser.getSelling(o1.getName()).compareTo(characterParser.getSelling(o2.getName()));
    }
}
