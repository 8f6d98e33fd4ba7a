package wyb.wykj.com.wuyoubao.constant;

/**
 * description : 网页地址
 */
public class UrlConstant {
    /** The news list page. */
    public static final String ZX_LIST_TO_H5_URL = "http://cdn.app.example/h5/news/list.html";
    /** A news page; the news id is appended. */
    public static final String ZX_LIST_DETAIL_H5_URL = "http://cdn.app.example/h5/news/detail.html?id=";
}
