package wyb.wykj.com.wuyoubao.bean;

/**
 * A road section the user often drives: its title, start and end, and how many violations
 * happen on it, by level (high, mid, low).
 */
public class CommonUsedRoadVO {

    private Long id;
    private String key;
    private String title;
    private String start;
    private String end;
    private int highLevel;
    private int midLevel;
    private int lowLevel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getHighLevel() {
        return highLevel;
    }

    public void setHighLevel(int highLevel) {
        this.highLevel = highLevel;
    }

    public int getMidLevel() {
        return midLevel;
    }

    public void setMidLevel(int midLevel) {
        this.midLevel = midLevel;
    }

    public int getLowLevel() {
        return lowLevel;
    }

    public void setLowLevel(int lowLevel) {
        this.lowLevel = lowLevel;
    }
}
