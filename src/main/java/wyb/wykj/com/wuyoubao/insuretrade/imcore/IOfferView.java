/*
 * Callbacks a view implements for loaded data, commit success and errors.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore;

public interface IOfferView {

    void onDataInited();

    void onCommitSuccess();

    void onError(int errorCode, String errorMsg, boolean available);
}
