package wyb.wykj.com.wuyoubao.bean;

/**
 * A picture shown in a post's picture grid, by its address.
 */
public class Image {

    private String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
