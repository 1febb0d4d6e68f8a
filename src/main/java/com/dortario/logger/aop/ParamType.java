/*
 * Tells the aspect whether to read one entity or a list, and a LIST of two entities sends two
 * logs.
 */
package com.dortario.logger.aop;

/**
 * 参数形式：SINGLE表示入参为单个实体，LIST表示入参为实体集合
 */
public enum ParamType {
    SINGLE(0), LIST(1);

    private final int index;

    ParamType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
