// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.transfer.TransferConfig).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private final int chunkSize;

    private TransferConfig(Builder builder) {
        this.chunkSize = builder.chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public static class Builder {
        private int chunkSize = 64 * 1024;

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
