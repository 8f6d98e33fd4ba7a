/*
 * Serializable holder that bundles a DriveScoreHistoryDO with an AppConfig so both can be passed
 * together as one object through plain getters and setters.
 */
package wyb.wykj.com.wuyoubao.ui.model;

import java.io.Serializable;

import wyb.wykj.com.wuyoubao.bean.AppConfig;

public class IndexFragmentDO implements Serializable {

    /**
     * Fixed version id so that stored instances still deserialize after this class changes.
     */
    private static final long serialVersionUID = 6280211957540987841L;

    private DriveScoreHistoryDO driveScoreHistoryDO;

    private AppConfig appConfig;

    public DriveScoreHistoryDO getDriveScoreHistoryDO() {
        return driveScoreHistoryDO;
    }

    public void setDriveScoreHistoryDO(DriveScoreHistoryDO driveScoreHistoryDO) {
        this.driveScoreHistoryDO = driveScoreHistoryDO;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

}
