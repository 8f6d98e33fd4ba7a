package wyb.wykj.com.wuyoubao.custom.sortListView;

/**
 * An entry of a letter-indexed list: its name and the upper-case letter it is filed under ("#"
 * for names that do not start with a letter).
 */
public class SortModel {

    protected String name;

    protected String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
