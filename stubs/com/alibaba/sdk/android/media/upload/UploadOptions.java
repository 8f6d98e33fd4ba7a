/*
 * Stand-in for the cloud SDK's UploadOptions: the folder that an upload goes to and the name it is
 * stored under (aliases).
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

    private final String dir;
    private final String aliases;

    private UploadOptions(Builder builder) {
        dir = builder.dir;
        aliases = builder.aliases;
    }

    public String getDir() {
        return dir;
    }

    public String getAliases() {
        return aliases;
    }

    public static class Builder {
        private String dir;
        private String aliases;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
