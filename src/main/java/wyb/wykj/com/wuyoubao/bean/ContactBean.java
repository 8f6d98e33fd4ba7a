package wyb.wykj.com.wuyoubao.bean;

import wyb.wykj.com.wuyoubao.custom.sortListView.SortModel;

/**
 * A contact of the phone's address book (name, numbers) and, when the contact uses the app,
 * that user: id, nick, picture, score, distance driven and car.
 */
public class ContactBean extends SortModel {

    private Integer id;
    private Long contactId;
    private String phoneNums;
    private Long userId;
    private String banmaNick;
    private String image;
    private Integer score;
    private Float distance;
    private String carInfo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNums() {
        return phoneNums;
    }

    public void setPhoneNums(String phoneNums) {
        this.phoneNums = phoneNums;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBanmaNick() {
        return banmaNick;
    }

    public void setBanmaNick(String banmaNick) {
        this.banmaNick = banmaNick;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }
}
