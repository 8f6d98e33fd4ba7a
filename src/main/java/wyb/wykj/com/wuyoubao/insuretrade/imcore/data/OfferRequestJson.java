/*
 * Plain data holder for a quote request: company, image, gift, quote rows and total.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore.data;

import java.util.List;

public class OfferRequestJson {
    public String company;
    public String companyImg;
    public String gift;
    public List<List<String>> quoteData;
    public String total;
}
