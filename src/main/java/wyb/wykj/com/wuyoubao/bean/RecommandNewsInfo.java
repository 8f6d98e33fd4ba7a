package wyb.wykj.com.wuyoubao.bean;

/**
 * A news item recommended on the home page; its page is opened by id.
 */
public class RecommandNewsInfo {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
