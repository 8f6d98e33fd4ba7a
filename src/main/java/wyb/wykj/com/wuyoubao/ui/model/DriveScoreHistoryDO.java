package wyb.wykj.com.wuyoubao.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's overall driving score with the money it earned (cash and insurance, in fen) and the
 * messages that the home page shows.
 */
public class DriveScoreHistoryDO implements Serializable {

    private Integer score;

    private Long cashMoney;

    private Long insureMoney;

    private List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Long getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(Long cashMoney) {
        this.cashMoney = cashMoney;
    }

    public Long getInsureMoney() {
        return insureMoney;
    }

    public void setInsureMoney(Long insureMoney) {
        this.insureMoney = insureMoney;
    }

    public List<SystemMessage> getSystemMessages() {
        return systemMessages;
    }

    public void setSystemMessages(List<SystemMessage> systemMessages) {
        this.systemMessages = systemMessages;
    }

    /**
     * A message of the home page's switcher: its text (msgTemplate) and colour, its logo ("icon:"
     * or "string:" and the rest) and the logo's colour, and what a tap does (action with its
     * actionContext, a "zebra://" address).
     */
    public static class SystemMessage implements Serializable {
        public String msgTemplate;
        public String color;
        public String logo;
        public String logoColor;
        public int action;
        public String actionContext;
    }
}
