/*
 * View callbacks for process loading, error display with an extra flag, and dialog dismissal.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

public interface IImView {
    public void onLoadingProcess();
    public void onLoadedProcess();
    public void showError(int rc, String msg, boolean isShowFillinInsuranceInfo );
    public void hideAllDialog();
}
