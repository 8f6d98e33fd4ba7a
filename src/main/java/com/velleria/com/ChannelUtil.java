package com.velleria.com;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The channel (market) the app was packaged for. The packaging marks it by an empty entry
 * "META-INF/channel_<name>" in the installed package.
 */
public class ChannelUtil {

    private static final String CHANNEL_ENTRY = "META-INF/channel_";

    private static String channel;

    /**
     * The channel's name, "" when the package names none. Read once.
     */
    public static synchronized String getChannel(Context context) {
        if (channel == null) {
            channel = readChannel(context.getApplicationInfo().sourceDir);
        }
        return channel;
    }

    private static String readChannel(String packagePath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(packagePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY)) {
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (IOException e) {
            Log.e("ChannelUtil", e.getMessage(), e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e("ChannelUtil", e.getMessage(), e);
                }
            }
        }
        return "";
    }
}
