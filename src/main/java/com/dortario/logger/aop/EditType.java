/*
 * Edit kinds whose index becomes the business log's edittype, e.g. ADD is 1 and DELETE is 3.
 */
package com.dortario.logger.aop;

/**
 * 业务操作类型：新增和修改从实体取主键值，删除从方法参数取主键值
 */
public enum EditType {
    ADD(1), UPDATE(2), DELETE(3);

    private final int index;

    EditType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
