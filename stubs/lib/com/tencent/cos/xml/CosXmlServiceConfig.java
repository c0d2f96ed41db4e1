// Stand-in for Tencent COS (com.tencent.cos.xml.CosXmlServiceConfig): app id, region and timeouts.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String appid;
    private final String region;
    private final boolean debuggable;
    private final int connectionTimeout;
    private final int socketTimeout;

    private CosXmlServiceConfig(Builder builder) {
        this.appid = builder.appid;
        this.region = builder.region;
        this.debuggable = builder.debuggable;
        this.connectionTimeout = builder.connectionTimeout;
        this.socketTimeout = builder.socketTimeout;
    }

    public String getAppid() {
        return appid;
    }

    public String getRegion() {
        return region;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {
        private String appid;
        private String region;
        private boolean debuggable;
        private int connectionTimeout = 15000;
        private int socketTimeout = 30000;

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            this.connectionTimeout = millis;
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            this.socketTimeout = millis;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
