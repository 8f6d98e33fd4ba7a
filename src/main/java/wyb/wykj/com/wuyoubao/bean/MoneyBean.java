package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's money history: the balance and the frozen (estimated) amount in fen,
 * the entries of the page and whether older ones follow.
 */
public class MoneyBean implements Serializable {

    private Long moneyBalance;

    private Long estimateMoney;

    private boolean hasMore;

    private List<MoneyDetail> details;

    public Long getMoneyBalance() {
        return moneyBalance;
    }

    public void setMoneyBalance(Long moneyBalance) {
        this.moneyBalance = moneyBalance;
    }

    public Long getEstimateMoney() {
        return estimateMoney;
    }

    public void setEstimateMoney(Long estimateMoney) {
        this.estimateMoney = estimateMoney;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<MoneyDetail> getDetails() {
        return details;
    }

    public void setDetails(List<MoneyDetail> details) {
        this.details = details;
    }

    /**
     * One entry: what it was (title, desc), when (time, epoch milliseconds), its state as text
     * and its type (1 an income).
     */
    public static class MoneyDetail implements Serializable {

        private String title;

        private String desc;

        private long time;

        private String statusDesc;

        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
