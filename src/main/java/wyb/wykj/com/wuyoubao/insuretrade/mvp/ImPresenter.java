/*
 * Drives an insurance chat screen by asking its own ImModel to fetch a process by id and handing
 * the results to the IImView. A Handler on the context's main looper carries each result from the
 * worker thread to the view. initProcessData must run before refreshProcessData, because a refresh
 * reuses the id of the process already stored in the model. Each load begins with onLoadingProcess
 * and ends with onLoadedProcess or the refresh callback on success, or with showError on failure.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import android.content.Context;
import android.os.Handler;

import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureCompany;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;

public class ImPresenter {
    private static ImPresenter INSTANCE;
    private Handler mHandler;
    private IImModel imModel;
    private IImView imView;

    /**
     * Each call builds a fresh presenter with its own model, so state set through one instance is
     * not seen by another.
     */
    public static synchronized ImPresenter getInstance(Context context,IImView imView){
        return new ImPresenter(context,imView);
    }

    private ImPresenter(Context context,IImView imView){
        // Binding to the main looper lets callbacks that arrive on a worker thread reach the view
        // on the UI thread.
        mHandler = new Handler(context.getMainLooper());
        imModel = new ImModel();
        this.imView =imView;
    }


    public InsureInfosProtobuff.InsureProcess getProcess(){
        return imModel.getProcess();
    }

    public String getTargetId(){
        return imModel.getTargetId();
    }

    public String getWelcomeMsg(){
        return imModel.getWelcomeMsg();
    }

    public void initProcessData(final String targetId,final long processId, final String welcome){
        imView.onLoadingProcess();
        imModel.setTargetId(targetId);
        imModel.setWelcomeMsg(welcome);
        // A process id of 0 means there is nothing to fetch. Loading ends at once, the model keeps
        // a null process, and the bean getters return null.
        if(processId == 0){
            imView.onLoadedProcess();
        }else{
            imModel.requestProcess(processId, new RequestOrderCallback() {
                @Override
                protected void onSuccess(final InsureInfosProtobuff.InsureProcess process) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The model is updated before the view hears that loading ended, so
                            // the view can read the new process inside onLoadedProcess.
                            imModel.setProcess(process);
                            imView.onLoadedProcess();
                        }
                    });
                }

                @Override
                public void onError(final int errorCode, final String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imView.showError(errorCode,errorMsg,true);
                        }
                    });
                }
            });
        }
    }

    public void refreshProcessData(final IMVPModel.Callback callback){
        imView.onLoadingProcess();
        // Requires a process already stored in the model, since its id is used to fetch the fresh
        // copy.
        imModel.requestProcess(imModel.getProcess().getProcessId(), new RequestOrderCallback() {
            @Override
            protected void onSuccess(final InsureInfosProtobuff.InsureProcess process) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dialogs are hidden first; then the stored process is replaced, and only
                        // after that does the caller's callback receive the new process.
                        imView.hideAllDialog();
                        imModel.setProcess(process);
                        callback.onComplete(process);
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imView.showError(errorCode,errorMsg,true);
                        // The view shows the error first, then the caller's callback gets the same
                        // code and message.
                        callback.onError(errorCode,errorMsg);
                    }
                });
            }
        });
    }

    /**
     * These return null until a process is loaded, because they pass straight through to the
     * model's getters.
     */
    public InsureCity getInsureCity(){
        return imModel.getInsureCity();
    }

    public InsureCompany getInsureCompany(){
        return imModel.getInsureCompany();
    }

    public CarInfoBean getInsureCar(){
        return imModel.getInsureCar();
    }
}
