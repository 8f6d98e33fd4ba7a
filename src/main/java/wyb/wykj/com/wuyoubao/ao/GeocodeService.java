/*
 * Requests the geocode endpoint on the app's own host and wraps the outcome in a Result, while
 * GeocodeDO reads fields out of a reverse-geocode JSON reply. geocode builds a GET URL from the
 * key and the URL-encoded locations and sends it with the shared cookies. On success it caches the
 * server's "info" string and returns it after MapUtils.transfrom. GeocodeDO holds a regeocode
 * object that is set from outside, pulls sub-objects from it lazily on first read and keeps them
 * in fields. Its string getters go through getString, so a missing value comes back as "", and
 * getMapAddress chains these getters into one display address.
 */
package wyb.wykj.com.wuyoubao.ao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belretra.framework.cache.KeyValueCache;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.MapUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class GeocodeService {

    /**
     * Returns an error Result in four cases: encoding failure, transport failure, blank body or an
     * unsuccessful parse. Codes 4 and 403 are set here, while a transport failure keeps the
     * response's own message and code.
     */
    public static Result<Map<String, String>> geocode(String locations, String key) {
        StringBuilder sb = new StringBuilder(WybHttpConstants.host).append("/map").append("/geocode")
                .append("?");
        sb.append("key").append("=").append(key).append("&");
        try {
            // URLEncoder turns the comma in a pair such as "116.48,39.99" into %2C, giving
            // locations=116.48%2C39.99; the key above is appended as given.
            sb.append("locations").append("=").append(URLEncoder.encode(locations, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The checked exception must be handled, although every Java platform is required to
            // support UTF-8; code 4 is one that postErrorResult shows as a system error.
            return Result.createError("system_error", 4);
        }
        HttpRequest httpRequest = new HttpRequest(
                "geocode_req",
                sb.toString(),
                WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        if (httpResponse.isSuccess()) {
            String data = httpResponse.getData();
            // 403 is not among the codes postErrorResult maps to a dialog, so passing this Result
            // there shows nothing.
            if (StringUtils.isBlank(data)) {
                return Result.createError("system_error", 403);
            } else {
                // parse gives its own success flag on top of the HTTP one, so a successful HTTP
                // reply can still end in the "无数据" error below.
                Result<JSONObject> tcResult = WYBHttpClient.parse(data);
                if (tcResult.isSuccess() &&
                        tcResult.getValue() != null) {
                    // Only the "info" string of the parsed object is used; any other field of the
                    // reply is dropped.
                    String address = tcResult.getValue().getString("info");
                    cache(key,address);
                    return Result.createSuccess(MapUtils.transfrom(address));
                } else {
                    return Result.createError("无数据", 403);
                }
            }
        } else {
            return Result.createError(httpResponse.getMsg(), httpResponse.getResultCode());
        }
    }
    /**
     * Writes into the process-wide KeyValueCache under "DRIVE_POINT_CACHE" joined to the first
     * argument. A result that StringUtils.isEmpty reports empty is not stored, so an earlier entry
     * under the same key stays.
     */
    private static void cache(String locations,String result){
        if(!StringUtils.isEmpty(result)){
            KeyValueCache.getInstance().put("DRIVE_POINT_CACHE"+locations,result);
        }
    }

    /**
     * After setStatus and setRegeocode, every sub-object getter reads from regeocode on its first
     * call and returns the cached field afterward. setRegeocode does not clear those fields, so
     * regeocode must be set before the first read or the older values keep being returned.
     */
    public static class GeocodeDO implements Serializable {

        private String info;

        private String status;

        private JSONObject regeocode;
        private JSONObject addressComponent;
        private JSONArray aois;
        private JSONArray roads;
        private JSONArray roadinters;

        public void setInfo(String info) {
            this.info = info;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setRegeocode(JSONObject regeocode) {
            this.regeocode = regeocode;
        }

        public String getInfo() {
            return info;
        }

        public String getStatus() {
            return status;
        }

        public JSONObject getRegeocode() {
            return regeocode;
        }

        /**
         * Returns null only while both the cached component and regeocode are null; once fetched,
         * the cached object is returned even if regeocode changes later.
         */
        public JSONObject getAddressComponent() {
            if (this.addressComponent != null || this.regeocode != null) {
                if (this.addressComponent == null) {
                    this.addressComponent = this.regeocode.getJSONObject("addressComponent");
                }
                return this.addressComponent;
            }
            return null;
        }

        /**
         * Unlike the object getters, this gives "" rather than null when regeocode is absent.
         */
        public String getFormattedAddress() {
            return this.regeocode == null ? "" : this.getString(this.regeocode.getString("formatted_address"));
        }
        public JSONArray getAois(){
            if (this.regeocode == null) {
                return null;
            }
            if(this.aois == null){
                this.aois = this.regeocode.getJSONArray("aois");
            }
            return this.aois;
        }
        public JSONArray getRoads(){
            if (this.regeocode == null) {
                return null;
            }
            if(this.roads == null){
                this.roads = this.regeocode.getJSONArray("roads");
            }
            return this.roads;
        }
        /**
         * This getter and the similar ones below return "" when addressComponent is missing, when
         * its field is absent, or when the field holds an empty JSON array.
         */
        public String getProvince() {
            JSONObject addressComponent = this.getAddressComponent();
            return this.getString(addressComponent != null ? addressComponent.getString("province") : null);
        }

        public String getCityCode() {
            JSONObject addressComponent = this.getAddressComponent();
            return this.getString(addressComponent != null ? addressComponent.getString("citycode") : null);
        }

        public String getCity() {
            JSONObject addressComponent = this.getAddressComponent();
            return this.getString(addressComponent != null ? addressComponent.getString("city") : null);
        }

        public String getADCode() {
            JSONObject addressComponent = this.getAddressComponent();
            return this.getString(addressComponent != null ? addressComponent.getString("adcode") : null);
        }

        public String getTownship() {
            JSONObject addressComponent = this.getAddressComponent();
            return this.getString(addressComponent != null ? addressComponent.getString("township") : null);
        }

        private JSONObject streetNumber;

        /**
         * The result is cached only when addressComponent exists and the lookup finds an object; a
         * null lookup leaves the field null, so the lookup repeats on the next call.
         */
        public JSONObject getStreetNumber() {
            JSONObject addressComponent = this.getAddressComponent();
            if (addressComponent != null && this.streetNumber == null) {
                this.streetNumber = addressComponent.getJSONObject("streetNumber");
                return this.streetNumber;
            }
            return this.streetNumber;
        }

        /**
         * Goes through getStreetNumber, so after the first call the cached streetNumber is used;
         * the result is "" when any level is missing.
         */
        public String getStreet() {
            JSONObject addressComponent = this.getAddressComponent();
            String street = null;
            if (addressComponent != null) {
                JSONObject streetNumber = this.getStreetNumber();
                street = streetNumber != null ? streetNumber.getString("street") : null;
            }
            return this.getString(street);
        }

        private JSONObject neighborhood;

        public JSONObject getNeighborhood() {
            JSONObject addressComponent = this.getAddressComponent();
            if (addressComponent != null && this.neighborhood == null) {
                this.neighborhood = addressComponent.getJSONObject("neighborhood");
                return this.neighborhood;
            }
            return this.neighborhood;
        }

        public JSONArray getRoadinters() {
            if (this.regeocode == null) {
                return null;
            }
            if (this.roadinters == null) {
                this.roadinters = this.regeocode.getJSONArray("roadinters");
            }
            return this.roadinters;
        }
        /**
         * Any status other than "1" gives "" without reading regeocode. Otherwise each step runs
         * only while the result is still blank, in this order: neighborhood name, the first road
         * intersection when its distance is under 20, the first AOI name, the street, the first
         * road name, and finally the township.
         */
        public String getMapAddress() {
            String mapAddress;
            if (!"1".equals(this.status)) {
                mapAddress = "";
            }
            else{
                mapAddress = null;
                JSONObject neighborhood = this.getNeighborhood();
                if (neighborhood != null && neighborhood.size() > 0) {
                    mapAddress = this.getString(neighborhood.getString("name"));
                }
                // Only the first intersection is examined. With distance "12.5" and names "A" and
                // "B" the result is "AB", while a distance of "25" or a blank one leaves the
                // choice to the AOI step.
                if (StringUtils.isBlank(mapAddress) && this.getRoadinters() != null && this.getRoadinters().size() > 0) {
                    JSONObject roadinter = (JSONObject) this.getRoadinters().iterator().next();
                    String ds = roadinter.getString("distance");
                    if (StringUtils.isNotBlank(ds)) {
                        Float distance = Float.parseFloat(ds);
                        if (distance < 20) {
                            // The two names are joined with no separator between them.
                            mapAddress = roadinter.getString("first_name") + roadinter.getString("second_name");
                        }
                    }
                }
                if (StringUtils.isBlank(mapAddress) && this.getAois() != null && this.getAois().size() > 0) {
                    JSONObject aoi = (JSONObject) this.getAois().iterator().next();
                    mapAddress = this.getString(aoi.getString("name"));
                }
                if (StringUtils.isBlank(mapAddress)) {
                    mapAddress = this.getStreet();
                }
                if (StringUtils.isBlank(mapAddress) && this.getRoads() != null && this.getRoads().size() > 0) {
                    JSONObject road = (JSONObject) this.getRoads().iterator().next();
                    mapAddress = this.getString(road.getString("name"));
                }
                // getTownship returns "" rather than null, so this last step always leaves a
                // string when it runs.
                if (StringUtils.isBlank(mapAddress)) {
                    mapAddress = this.getTownship();
                }
            }
            return mapAddress;
        }
        public String getStreetNum() {
            JSONObject addressComponent = this.getAddressComponent();
            String number = null;
            if (addressComponent != null) {
                JSONObject streetNumber = this.getStreetNumber();
                number = streetNumber != null ? streetNumber.getString("number") : null;
            }
            return this.getString(number);
        }

        /**
         * Maps null or blank text to "", and also "[]", which is what getString gives for a field
         * holding an empty JSON array, so empty arrays read as absent.
         */
        public String getString(String str) {
            if (StringUtils.isBlank(str)) {
                return "";
            }
            if("[]".equals(str)){
                return "";
            }
            return str;
        }
    }
}
