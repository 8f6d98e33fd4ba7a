package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;

/**
 * One withdrawal in the list that the balance answer gives. The app keeps the list with the
 * balance and reads none of its fields.
 */
public class DrawMoneyRecord implements Serializable {
}
