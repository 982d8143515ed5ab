package com.ralsafen.finance.m000.util;

/**
 * The app's one logger instance (MyApplication.htlog).
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }
}
