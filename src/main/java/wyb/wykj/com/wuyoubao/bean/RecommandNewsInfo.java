package wyb.wykj.com.wuyoubao.bean;

/**
 * A news item recommended on the home page, listed by its title; its page is opened by id.
 */
public class RecommandNewsInfo {

    private int id;

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
