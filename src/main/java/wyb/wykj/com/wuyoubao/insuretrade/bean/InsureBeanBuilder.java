/*
 * Flattens a list of InsureCitiyInfo groups into InsureCity entries, one per city name.
 * buildInsureCity is static and does not use the lazily created singleton.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import com.google.common.collect.Lists;

import java.util.List;

import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class InsureBeanBuilder {

    private static InsureBeanBuilder INSTANCE = null;

    public static synchronized InsureBeanBuilder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InsureBeanBuilder();
        }

        return INSTANCE;
    }

    public static List<InsureCity> buildInsureCity(List<InsureCitiyInfo> list) {
        // Null or empty input returns null rather than an empty list. Groups whose cities are
        // empty are skipped, and duplicate names are kept; e.g. groups [A, B] and [] give two
        // entries. Only name is set, so id and description stay null.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        List<InsureCity> rlt = Lists.newArrayList();
        for (InsureCitiyInfo insureCitiyInfo : list) {
            if(CollectionUtils.isNotEmpty(insureCitiyInfo.getCities())){
                for(String cityName : insureCitiyInfo.getCities()){
                    InsureCity insureCity = new InsureCity();
                    insureCity.setName(cityName);
                    rlt.add(insureCity);
                }
            }
        }
        return rlt;
    }

}
