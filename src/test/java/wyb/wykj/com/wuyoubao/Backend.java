package wyb.wykj.com.wuyoubao;

/**
 * One backend stand-in (stubs/server) per test JVM, on a free port of 127.0.0.1, with the app
 * pointed at it through the system property wyb.host. The server is loaded by the system class
 * loader, so every Robolectric sandbox shares it and its state.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the server unless it runs, sets wyb.host and wyb.img.host (its pictures) and returns it. */
    public static String ensureStarted() {
        int port = (Integer) call("start", int.class, 0);
        String host = "http://127.0.0.1:" + port;
        System.setProperty("wyb.host", host);
        System.setProperty("wyb.img.host", host + "/pictures/");
        return host;
    }

    /** The verification code that the server last made for a mobile number, or null. */
    public static String lastCode(String mobile) {
        return (String) call("lastCode", String.class, mobile);
    }

    /** Records a violation against a plate number, as the traffic authority would. */
    public static void addViolation(String carNo, String date, String area, String act, int fen, int money) {
        invoke("Cars", "addViolation", new Class<?>[]{String.class, String.class, String.class, String.class,
                int.class, int.class}, carNo, date, area, act, fen, money);
    }

    /** Publishes a release of the app, as the backend's operators would. */
    public static void setRelease(String version, String url) {
        invoke("Configs", "setRelease", new Class<?>[]{String.class, String.class}, version, url);
    }

    /** Sets an app config of the server, as its operators do; null takes it away. */
    public static void setAppConfig(String key, Object value) {
        invoke("Configs", "setAppConfig", new Class<?>[]{String.class, Object.class}, key, value);
    }

    private static void invoke(String type, String method, Class<?>[] types, Object... args) {
        try {
            java.lang.reflect.Method m = Class.forName("server." + type, true, ClassLoader.getSystemClassLoader())
                    .getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + method, e);
        }
    }

    private static Object call(String method, Class<?> type, Object arg) {
        try {
            return Class.forName("server.BackendServer", true, ClassLoader.getSystemClassLoader())
                    .getMethod(method, type).invoke(null, arg);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + method, e);
        }
    }
}
