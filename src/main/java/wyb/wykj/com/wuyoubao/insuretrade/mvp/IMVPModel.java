/*
 * Shared base for the models; its nested Callback reports either an error code with a message or a
 * typed result.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

public interface IMVPModel {

    interface Callback<E> {
        /**
         * 请求失败时调用
         */
        public void onError(int rc, String msg);

        /**
         * 接口成功调用后回调该接口
         */
        public void onComplete(E e);
    }

}
