package com.calsalio.log.save;

/**
 * Stores log text in files. Implementations may do the work asynchronously.
 */
public interface LogSaver {

    /**
     * 将日志信息存储到指定的文件
     * @param filePath 具体存储的文件路径
     */
    void save(String filePath,String log);

    /**
     * 将日志信息存储到指定的文件，日志信息将附加到文件的末尾
     */
    void append2(String filePath,String log);



    /**
     * 将 filePath2 中的日志逐行加上前后缀后合并到 filePath1，并删除 filePath2
     * @param prefix 每行的前缀
     * @param subfix 每行的后缀
     * @param filePath2 需要合并的文件
     * @param filePath1 合并到的文件
     */
    void mergeLogs(String prefix,String subfix,String filePath2,String filePath1);
}
