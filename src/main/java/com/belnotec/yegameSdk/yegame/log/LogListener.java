/*
 * Receives log lines by tag at debug, error and info levels, plus flush requests.
 */
package com.belnotec.yegameSdk.yegame.log;

/**
 * 日志输出监听
 */
public interface LogListener {

    void flush();

    void debug(String tag, String content);

    void error(String tag, String content);

    void info(String tag, String content);
}
