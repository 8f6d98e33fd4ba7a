/*
 * Fetches the list from /run/ranking with type=1 and converts the "info" string of the reply into
 * a ScoreListBean. Errors follow the same pattern as LoginService: an HTTP failure returns its own
 * message and code with the true flag, and a failed parse returns the body's message and rc.
 */
package wyb.wykj.com.wuyoubao.ao;

import com.alibaba.fastjson.JSONObject;

import wyb.wykj.com.wuyoubao.bean.ScoreListBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class RankingDataService {

    /**
     * 同城排行榜
     * @return
     */
    public static Result<ScoreListBean> requestRankingData4TongCheng(){
        HttpRequest httpRequest = new HttpRequest(
                "request_ranking_tc",
                WybHttpConstants.host+ "/run/ranking?type=1",
                WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if(httpResponse.isSuccess() && result.isSuccess()){
            // A blank "info" gives success with a null value, so callers must check the value
            // before using it. Otherwise fastjson fills ScoreListBean's fields from the JSON text
            // by matching names.
            if(StringUtils.isBlank(result.getValue().getString("info"))){
                return Result.createSuccess(null);
            }
            return Result.createSuccess(JSONObject.parseObject(
                    result.getValue().getString("info"),ScoreListBean.class));
        } else if(!httpResponse.isSuccess()){
            return Result.createError(httpResponse.getMsg(), httpResponse.getResultCode(), true);
        } else{
            return Result.createError(result.getMsg(), result.getRc());
        }
    }

}
