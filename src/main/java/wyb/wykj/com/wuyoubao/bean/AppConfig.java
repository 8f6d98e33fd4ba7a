package wyb.wykj.com.wuyoubao.bean;

import java.io.Serializable;

/**
 * The app's configuration as the server keeps it under a key; a banner key holds a list of
 * AppValue.
 */
public class AppConfig implements Serializable {

    /**
     * One banner: its picture and the page it opens.
     */
    public static class AppValue implements Serializable {

        private String pic;

        private String url;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
