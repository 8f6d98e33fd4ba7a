/*
 * Stand-in for the share SDK's configuration: the platforms that the share board offers, the
 * sign-in handler of each platform and the listeners told of each share. One for the app. Sina,
 * Tencent and Qzone are shared on the web and offered from the start; a client platform is
 * offered once its handler is added (addToSocialSDK).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {

    private static final SocializeConfig CONFIG = new SocializeConfig();

    private final Set<SHARE_MEDIA> platforms = EnumSet.of(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

    public static SocializeConfig getConfig() {
        return CONFIG;
    }

    public synchronized void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    /**
     * Sets the handler that signs in to its platform, without offering the platform for sharing.
     */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    /**
     * Sets the handler and offers its platform for sharing.
     */
    public synchronized void addHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
        platforms.add(handler.getPlatform());
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    public synchronized UMSsoHandler getHandler(SHARE_MEDIA platform) {
        return handlers.get(platform);
    }

    public synchronized List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<>(platforms);
    }

    public synchronized void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    public synchronized List<SocializeListeners.SnsPostListener> getListeners() {
        return new ArrayList<>(listeners);
    }
}
