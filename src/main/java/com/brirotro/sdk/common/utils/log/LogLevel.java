package com.brirotro.sdk.common.utils.log;

import androidx.annotation.Keep;

/**
 * Levels reuse the android.util.Log priority numbers, so value() can be passed straight to Log.
 */
@Keep
public enum LogLevel {
    /**
     * 可随意打印的的日志等级
     * @see #DEBUG 这些日志应该会被关闭
     * @see #INFO
     * @see #WARN
     * @see #ERROR
     * @see #ASSERT
     */
    VERBOSE(android.util.Log.VERBOSE),
    /**
     * 用于调试的日志
     * @see #VERBOSE
     * @see #INFO 这些日志应该会被关闭
     * @see #WARN
     * @see #ERROR
     * @see #ASSERT
     */
    DEBUG(android.util.Log.DEBUG),
    /**
     * 用于调试以及重要信息的日志
     * @see #VERBOSE
     * @see #DEBUG 这些日志应该会被关闭
     * @see #WARN
     * @see #ERROR
     * @see #ASSERT
     */
    INFO(android.util.Log.INFO),
    /**
     * 值得注意的日志信息
     * @see #VERBOSE
     * @see #DEBUG
     * @see #INFO
     * @see #ERROR
     * @see #ASSERT
     */
    WARN(android.util.Log.WARN),
    /**
     * 错误信息：后面要处理
     * @see #VERBOSE
     * @see #DEBUG
     * @see #INFO
     * @see #WARN
     * @see #ASSERT
     */
    ERROR(android.util.Log.ERROR),
    /**
     * 断言信息：不应该运行到的代码抛出的错误
     * @see #VERBOSE
     * @see #DEBUG
     * @see #INFO
     * @see #WARN
     * @see #ERROR
     */
    ASSERT(android.util.Log.ASSERT),
    /**
     * 不打印日志
     */
    NOTHING(android.util.Log.ASSERT + 1),
    /**
     * 语义上与 Assert 相同。
     * PS：Assert 的等级极高，不得随意使用
     */
    INTERNAL(android.util.Log.ASSERT + 2)
    ;


    int level;
    LogLevel(int level){
        this.level = level;
    }

    @Override
    public String toString() {
        // Returns fixed text per constant, so renaming a constant would not change what gets
        // printed.
        switch (this){
            case VERBOSE:
                return "VERBOSE";
            case INFO:
                return "INFO";
            case ASSERT:
                return "ASSERT";
            case DEBUG:
                return "DEBUG";
            case ERROR:
                return "ERROR";
            case WARN:
                return "WARN";
            case NOTHING:
                return "NOTHING";
            case INTERNAL:
                return "INTERNAL";
        }
        return super.toString();
    }

    public int value(){
        return this.level;
    }

    /**
     * This is an instance method, so it is called on any constant. Any int that matches no level
     * throws, including gaps between the defined values.
     */
    public LogLevel valueOf(int level){
        if(NOTHING.value() == level){
            return NOTHING;
        } else if(VERBOSE.value() == level){
            return VERBOSE;
        } else if(DEBUG.value() == level){
            return DEBUG;
        }else if(INFO.value() == level){
            return INFO;
        }else if(WARN.value() == level){
            return WARN;
        }else if(ERROR.value() == level){
            return ERROR;
        }else if(ASSERT.value() == level){
            return ASSERT;
        }else if(INTERNAL.value() == level){
            return INTERNAL;
        } else {
            throw new RuntimeException("not the value of LogLevel");
        }
    }
}
