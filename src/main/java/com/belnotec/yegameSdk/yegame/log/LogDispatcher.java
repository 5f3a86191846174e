/*
 * Static logging front end that fans each message out to every LogListener in the list held by one
 * private singleton. Level gating happens here: debug passes only at DEBUG, info passes at DEBUG
 * or INFO, and error always passes. Any exception from a listener is caught and printed, so it
 * ends delivery for that call but never reaches the caller.
 */
package com.belnotec.yegameSdk.yegame.log;

import java.util.ArrayList;
import java.util.List;

public class LogDispatcher {
    /**
     * Created eagerly when the class loads, so the static methods never see a null instance.
     */
    private static LogDispatcher instance = new LogDispatcher();
    // 日志级别
    private String level = "DEBUG";
    private List<LogListener> listeners = new ArrayList<LogListener>();

    private LogDispatcher() {
    }

    /**
     * 刷新日志
     *
     */
    public static void flush() {
        try {
            if (instance.listeners != null) {
                for (LogListener l : instance.listeners) {
                    l.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调试日志
     *
     */
    public static void debug(String tag, String content) {
        try {
            if (!"DEBUG".equalsIgnoreCase(instance.level)) {
                // 非调试模式
                return;
            }
            for (LogListener l : instance.listeners) {
                l.debug(tag, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误日志
     *
     */
    public static void error(String tag, String content) {
        try {
            for (LogListener l : instance.listeners) {
                l.error(tag, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出日志
     *
     */
    public static void info(String tag, String content) {
        try {
            if (!"DEBUG".equalsIgnoreCase(instance.level) && !"INFO".equalsIgnoreCase(instance.level)) {
                // 非调试模式
                return;
            }
            for (LogListener l : instance.listeners) {
                l.info(tag, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭日志: 刷新后移除所有监听
     */
    public static void shutdown() {
        // Flushing first lets listeners write out what they buffered before the list is emptied;
        // after clear, later calls reach no listener.
        flush();
        instance.listeners.clear();
    }
}
