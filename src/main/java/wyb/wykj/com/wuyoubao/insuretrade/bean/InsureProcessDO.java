/*
 * Serializable record of one insurance application, with private fields, matching getters and
 * setters, and no other logic. It keeps two parallel sets of person fields, named insure* and
 * insured*, each with name, card type, card number, contact and mail. Alongside them are user,
 * car, platform and seller ids, an address, a city, a status, a pay type and a memo.
 */
package wyb.wykj.com.wuyoubao.insuretrade.bean;

import java.io.Serializable;

public class InsureProcessDO implements Serializable {

    /**
     * Numeric fields are boxed, so null means unset, and each getter returns null until its setter
     * runs; insuredCardType is the one exception.
     */
    private Long id;
    private Long userId;
    private Long carId;
    private String insureName;
    private String insureMail;
    /**
     * insuredCardType starts at 0 while insureCardType starts null, so a new object reports
     * different values for the two until both are set.
     */
    private Integer insuredCardType = 0;
    private Integer insureCardType;
    private String insuredName;
    private String insureCardNo;
    private String insureContact;
    private String insuredCardNo;
    private String insuredContact;
    private String insuredMail;
    private String address;
    private Long insurancePlatform;
    /**
     * No setter checks ranges or nulls; e.g. setStatus(null) clears status and any integer is
     * stored as given.
     */
    private Integer status;
    private Integer payType;
    private String insureCity;
    private String memo;
    private Long insureSellerId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCarId() {
        return carId;
    }

    public void setCarId(Long carId) {
        this.carId = carId;
    }

    public String getInsureName() {
        return insureName;
    }

    public void setInsureName(String insureName) {
        this.insureName = insureName;
    }

    public Integer getInsureCardType() {
        return insureCardType;
    }

    public void setInsureCardType(Integer insureCardType) {
        this.insureCardType = insureCardType;
    }

    public String getInsureCardNo() {
        return insureCardNo;
    }

    public void setInsureCardNo(String insureCardNo) {
        this.insureCardNo = insureCardNo;
    }

    public String getInsureContact() {
        return insureContact;
    }

    public void setInsureContact(String insureContact) {
        this.insureContact = insureContact;
    }

    public String getInsureMail() {
        return insureMail;
    }

    public void setInsureMail(String insureMail) {
        this.insureMail = insureMail;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public Integer getInsuredCardType() {
        return insuredCardType;
    }

    /**
     * Passing null here replaces the initial 0, after which the getter returns null like the other
     * unset fields.
     */
    public void setInsuredCardType(Integer insuredCardType) {
        this.insuredCardType = insuredCardType;
    }

    public String getInsuredCardNo() {
        return insuredCardNo;
    }

    public void setInsuredCardNo(String insuredCardNo) {
        this.insuredCardNo = insuredCardNo;
    }

    public String getInsuredContact() {
        return insuredContact;
    }

    public void setInsuredContact(String insuredContact) {
        this.insuredContact = insuredContact;
    }

    public String getInsuredMail() {
        return insuredMail;
    }

    public void setInsuredMail(String insuredMail) {
        this.insuredMail = insuredMail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getInsurancePlatform() {
        return insurancePlatform;
    }

    public void setInsurancePlatform(Long insurancePlatform) {
        this.insurancePlatform = insurancePlatform;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getInsureCity() {
        return insureCity;
    }

    public void setInsureCity(String insureCity) {
        this.insureCity = insureCity;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Long getInsureSellerId() {
        return insureSellerId;
    }

    public void setInsureSellerId(Long insureSellerId) {
        this.insureSellerId = insureSellerId;
    }

}
