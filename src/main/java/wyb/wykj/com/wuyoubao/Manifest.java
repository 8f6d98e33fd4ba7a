/*
 * Holds one string constant naming a custom permission, grouped in a nested class.
 */
package wyb.wykj.com.wuyoubao;

/**
 * 已知的构建应用程序清单中使用的权限类。
 */
public final class Manifest {
    public static final class permission {
        /**
         * getui sdk permission
         */
        public static final String zebra = "getui.permission.GetuiService.com.velleria.zebra";
    }
}
