package wyb.wykj.com.wuyoubao.ao;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * Verification codes sent by text message.
 */
public class VerifyCodeService {

    /**
     * Asks the server to send a registration code to the mobile. Blocking.
     */
    public static Result<Boolean> getRegMessageCode(String mobile) {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("phoneNumber", mobile);
        HttpRequest httpRequest = new HttpRequest("request_reg_code",
                WybHttpConstants.host + "/verificationCode/createVerificationCode4Register.do",
                paraMaps, WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if (httpResponse.isSuccess() && result.isSuccess()) {
            return Result.createSuccess(true);
        } else if (!httpResponse.isSuccess()) {
            return Result.createError(httpResponse.getMsg(), httpResponse.getResultCode(), true);
        } else {
            return Result.createError(result.getMsg(), result.getRc());
        }
    }
}
