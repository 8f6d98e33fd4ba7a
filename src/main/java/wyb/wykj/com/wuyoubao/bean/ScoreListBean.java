package wyb.wykj.com.wuyoubao.bean;

/**
 * The ranking of the user's city, as the ranking answer gives it. The app reads none of its
 * fields.
 */
public class ScoreListBean {
}
