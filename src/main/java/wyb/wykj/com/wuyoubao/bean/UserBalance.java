/*
 * Serializable pair of a balance and its list of DrawMoneyRecord entries, built in one call by
 * newInstance.
 */
package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;
import java.util.List;

public class UserBalance implements Serializable {
    private Long balance;
    private List<DrawMoneyRecord> drawMoneyRecords;

    public List<DrawMoneyRecord> getDrawMoneyRecords() {
        return drawMoneyRecords;
    }

    public void setDrawMoneyRecords(List<DrawMoneyRecord> drawMoneyRecords) {
        this.drawMoneyRecords = drawMoneyRecords;
    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    /**
     * The long balance is boxed to Long. The list reference is stored as passed, so later changes
     * to that list show through getDrawMoneyRecords.
     */
    public static UserBalance newInstance(long balance,List<DrawMoneyRecord> drawMoneyRecords){
        UserBalance userBalance=new UserBalance();
        userBalance.setBalance(balance);
        userBalance.setDrawMoneyRecords(drawMoneyRecords);
        return userBalance;
    }
}
