/*
 * Serializable record of a user's wealth amounts plus a bit-flag tag word, from which isAddV reads
 * one flag.
 */
package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;

public class UserWealthDO implements Serializable {
    /**
     * Bit 5 of userTag; this class reads no other bit of it.
     */
    public static final int add_v_tag = 0x20;  //加v的标志位
    //用户Id
    private Long userId;
    /**
     * These boxed amounts are null until set, so unboxing an unset one throws
     * NullPointerException.
     */
    private Long banmaCoin;
    private Long moneyBalance;
    private Long ownedMoney;
    private Long insureBalance;
    private Long totalInsureMoney;
    //用户标记 0x20 加v用户标识
    private long userTag;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getBanmaCoin() {
        return banmaCoin;
    }

    public void setBanmaCoin(Long banmaCoin) {
        this.banmaCoin = banmaCoin;
    }

    public Long getMoneyBalance() {
        return moneyBalance;
    }

    public void setMoneyBalance(Long moneyBalance) {
        this.moneyBalance = moneyBalance;
    }

    public Long getOwnedMoney() {
        return ownedMoney;
    }

    public void setOwnedMoney(Long ownedMoney) {
        this.ownedMoney = ownedMoney;
    }

    public Long getInsureBalance() {
        return insureBalance;
    }

    public void setInsureBalance(Long insureBalance) {
        this.insureBalance = insureBalance;
    }

    public Long getTotalInsureMoney() {
        return totalInsureMoney;
    }

    public void setTotalInsureMoney(Long totalInsureMoney) {
        this.totalInsureMoney = totalInsureMoney;
    }

    public long getUserTag() {
        return userTag;
    }

    public void setUserTag(long userTag) {
        this.userTag = userTag;
    }

    public boolean isAddV() {
        // The cast keeps the low 32 bits, which still hold bit 5. Example: tag 0x21 gives 0x21 &
        // 0x20 = 0x20, so true; tag 0x1F gives 0, so false; an unset tag of 0 is false.
        return (((int) getUserTag()) & add_v_tag) == add_v_tag;
    }
}
