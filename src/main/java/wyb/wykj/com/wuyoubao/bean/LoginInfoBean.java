package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login answers give it and as it is kept in the "loginInfo"
 * preferences. token is the session the server hands out; tags are the user's flag bits.
 */
public class LoginInfoBean implements Serializable {

    private String userId;
    private String token;
    private String userName;
    private String password;
    private String openIm;
    private String nick;
    private String headImgUrl;
    private String phoneNumber;
    private boolean passwordSetted;
    private long tags;

    /**
     * The placeholder for nobody logged in: it has no user id.
     */
    public static LoginInfoBean buildUnLogin() {
        return new LoginInfoBean();
    }

    public boolean isLogin() {
        return userId != null && userId.length() > 0;
    }

    /**
     * A guest: a user the server made for this phone, who has no account name yet.
     */
    public boolean isVistor() {
        return isLogin() && (userName == null || userName.length() == 0);
    }

    public boolean isAddV() {
        return (((int) tags) & UserWealthDO.add_v_tag) == UserWealthDO.add_v_tag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenIm() {
        return openIm;
    }

    public void setOpenIm(String openIm) {
        this.openIm = openIm;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isPasswordSetted() {
        return passwordSetted;
    }

    public void setPasswordSetted(boolean passwordSetted) {
        this.passwordSetted = passwordSetted;
    }

    public long getTags() {
        return tags;
    }

    public void setTags(long tags) {
        this.tags = tags;
    }
}
