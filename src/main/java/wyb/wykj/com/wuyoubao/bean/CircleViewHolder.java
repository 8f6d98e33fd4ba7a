package wyb.wykj.com.wuyoubao.bean;

/**
 * A circle (topic board) of the community: its id and name, as the circle list gives them.
 */
public class CircleViewHolder {

    private Long id;

    private String name;

    public CircleViewHolder(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
