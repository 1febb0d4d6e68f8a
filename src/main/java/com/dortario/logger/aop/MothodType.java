/*
 * Operation kinds whose index, from 0 to 3, fills the operation field of an operation log.
 */
package com.dortario.logger.aop;

/**
 * 操作类型，其序号写入操作日志的operation
 */
public enum MothodType {
    QUERY(0), ADD(1), UPDATE(2), DELETE(3);

    private final int index;

    MothodType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
