/*
 * Holds only one page's rows as the query returned them, with no total count.
 */
package com.dortario.logger.page;

import java.util.List;

/**
 * 分页查询结果：一页的数据
 *
 * @param <T> 行类型
 */
public class PageResult<T> {

    private final List<T> rows;

    public PageResult(List<T> rows) {
        this.rows = rows;
    }

    public List<T> getRows() {
        return rows;
    }
}
