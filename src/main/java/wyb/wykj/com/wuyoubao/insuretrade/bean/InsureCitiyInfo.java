package wyb.wykj.com.wuyoubao.insuretrade.bean;

import java.util.List;

/**
 * A group of the cities where insurance can be bought, as the supported-cities answer lists
 * them.
 */
public class InsureCitiyInfo {

    private List<String> cities;

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }
}
