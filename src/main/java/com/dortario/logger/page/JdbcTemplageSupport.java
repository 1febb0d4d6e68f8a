/*
 * Appends LIMIT and OFFSET to the caller's SQL and binds them after the caller's own arguments.
 */
package com.dortario.logger.page;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * 分页查询支持：查询语句加上LIMIT/OFFSET参数，页数从1开始
 */
public class JdbcTemplageSupport {

    private final JdbcTemplate jdbcTemplate;

    public JdbcTemplageSupport(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 查询一页数据
     * @param sql 查询语句
     * @param args 查询参数
     * @param pageNum 页数，从1开始
     * @param pageSize 页大小
     * @param rowMapper 行映射
     */
    public <T> PageResult<T> queryForPage(String sql, List<Object> args, int pageNum, int pageSize, RowMapper<T> rowMapper) {
        // Copies args so that the caller's list is not extended; args must not be null.
        List<Object> params = new ArrayList<>(args);
        params.add(pageSize);
        // Widening to long before multiplying keeps large offsets from overflowing int, e.g. page
        // 3 of size 10 gives LIMIT 10 OFFSET 20, and page 1 gives offset 0.
        params.add((long) (pageNum - 1) * pageSize);
        return new PageResult<>(jdbcTemplate.query(sql + " LIMIT ? OFFSET ?", rowMapper, params.toArray()));
    }
}
