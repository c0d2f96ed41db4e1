package com.calsalio.log.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * Static helpers for reading, writing and copying whole files. Every method but readFile catches
 * and prints its own exceptions, so callers never see a failure, only an empty or partial result.
 */
public class ReadWriteUtils {

    /**
     * Reads the whole file as UTF-8 under a shared lock covering every position. A file that can't
     * be found gives an empty builder; any failure to read one that exists is thrown.
     */
    public static synchronized StringBuilder readFile(String filePath) {
        StringBuilder builder = new StringBuilder();
        FileChannel channel = null;
        FileInputStream fis = null;
        try {
            Charset charset = Charset.forName("UTF-8");
            fis = new FileInputStream(filePath);
            channel = fis.getChannel();// 得到对应的文件通道
            // Threads in this JVM take turns on the class monitor; the shared lock waits while
            // another process holds an exclusive lock. Closing the channel releases it.
            channel.lock(0, Long.MAX_VALUE, true);
            ByteBuffer buffer = ByteBuffer.allocate(1024);// 申请一个1024字节的缓冲区
            // A read of zero or -1 ends the loop. The buffer is flipped before decoding and
            // cleared afterwards, so each 1024-byte chunk is collected exactly once and the whole
            // content is decoded at the end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((channel.read(buffer)) > 0) {
                ((Buffer) buffer).flip();
                bytes.write(buffer.array(), 0, buffer.limit());
                ((Buffer) buffer).clear();
            }
            builder.append(new String(bytes.toByteArray(), charset));
        } catch (Exception e) {
            e.printStackTrace();
            // Only a file not made yet reads as empty, so no caller writes an empty result back
            // over a file it could not read.
            if (new File(filePath).exists()) {
                throw new IllegalStateException(e);
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * Reads the file line by line with the platform default charset. It wraps each line as prefix
     * + line + subfix and drops the original line terminators. An empty file gives an empty
     * builder.
     */
    public static StringBuilder readLines(String prefix, String subfix, String filePath) {
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String readLine = reader.readLine();
            while (readLine != null) {
                builder.append(prefix + readLine + subfix);
                readLine = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder;
    }

    /**
     * Replaces the file's contents. FileOutputStream truncates an existing file on open, so the
     * old contents are lost even if the write later fails; any failure is thrown.
     */
    public static synchronized void writeFile(String filePath, String content) {
        FileChannel channel = null;
        FileOutputStream fos = null;
        try {
            Charset charset = Charset.forName("UTF-8");
            byte[] contentBytes = content.getBytes(charset);
            fos = new FileOutputStream(filePath);
            channel = fos.getChannel();// 得到对应的文件通道
            // An exclusive lock over the whole file makes concurrent readFile and writeFile calls
            // wait until this write finishes.
            channel.lock();// 获得channel对应的文件锁
            ByteBuffer buffer = ByteBuffer.wrap(contentBytes);// 设置缓冲区的大小
            buffer.put(contentBytes);
            ((Buffer) buffer).flip();
            channel.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file in 1024-byte chunks, holding a shared lock on the source and an exclusive
     * lock on the target.
     */
    public static void copyFile(String sourceFilePath, String targetFilePath) {
        FileInputStream in = null;
        FileChannel inChannel = null;
        FileOutputStream out = null;
        FileChannel outChannel = null;
        try {
            in = new FileInputStream(sourceFilePath);
            out = new FileOutputStream(targetFilePath);
            inChannel = in.getChannel();// 得到对应的文件通道
            outChannel = out.getChannel();// 得到对应的文件通道
            inChannel.lock(0, Long.MAX_VALUE, true);
            outChannel.lock();
            ByteBuffer buffer = ByteBuffer.allocate(1024);// 申请一个1024字节的缓冲区
            while (true) {
                ((Buffer) buffer).clear();
                int r = inChannel.read(buffer);
                // Only end of stream (-1) stops the loop. A zero-byte read just repeats it.
                if (r == -1) {
                    break;
                }
                ((Buffer) buffer).flip();
                outChannel.write(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null && out != null) {
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inChannel != null && outChannel != null) {
                try {
                    inChannel.close();
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
