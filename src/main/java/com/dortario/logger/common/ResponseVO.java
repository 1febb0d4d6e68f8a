/*
 * Reply wrapper used both for the log server's answers and for this program's endpoints; code is
 * text such as "200", and data carries the result, e.g. true when a log was accepted.
 */
package com.dortario.logger.common;

/**
 * 接口返回对象
 *
 * @param <T> 返回数据类型
 */
public class ResponseVO<T> {
    /**
     * 返回码
     */
    private String code;
    /**
     * 返回信息
     */
    private String msg;
    /**
     * 返回数据
     */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
