/*
 * Runs caller-supplied SQL against the twlogger2jdbc template and maps result rows into the entity
 * type that the subclass fixes. Inserts bind each :name to a bean property and deletes bind the
 * key as :id, while lookups, updates, counts and date deletes pass their values positionally.
 * Paged reads go through JdbcTemplageSupport with the same row mapper.
 */
package com.dortario.logger.dao;

import com.dortario.logger.page.JdbcTemplageSupport;
import com.dortario.logger.page.PageResult;

import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 通用数据访问实现，使用twlogger2jdbc数据源：命名参数(:id)的语句走NamedParameterJdbcTemplate，
 * 位置参数(?)的语句走其JdbcTemplate，结果行映射为子类的类型参数T
 */
public abstract class BaseDaoImpl<T> implements BaseDao<T> {

    @Autowired
    @Qualifier("twlogger2jdbc")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private JdbcTemplageSupport jdbcTemplageSupport;

    /**
     * Built during construction from the subclass's declared type argument, e.g. extends
     * BaseDaoImpl<SoftwareLog> maps columns onto SoftwareLog properties by name; a subclass must
     * name a concrete type directly in its extends clause, or this cast fails.
     */
    @SuppressWarnings("unchecked")
    private final RowMapper<T> rowMapper = BeanPropertyRowMapper.newInstance(
            (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);

    @Override
    public PageResult<T> selectByPage(String sqlColumn, List<Object> sqlWhere, int pageNum, int pageSize) {
        return jdbcTemplageSupport.queryForPage(sqlColumn, sqlWhere, pageNum, pageSize, rowMapper);
    }

    @Override
    public T selectByPrimary(String sqlColumn, String id) {
        // The SQL takes one ? for the key; when no row matches the result is null, and when
        // several match the first is returned.
        List<T> list = namedParameterJdbcTemplate.getJdbcTemplate().query(sqlColumn, rowMapper, id);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public int insert(T record, String sql) {
        // Each :name in the SQL reads the record's matching getter, e.g. :clientip reads
        // getClientip().
        return namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(record));
    }

    @Override
    public int delete(String id, String sql) {
        // The SQL must name its key parameter :id.
        return namedParameterJdbcTemplate.update(sql, new MapSqlParameterSource("id", id));
    }

    @Override
    public int update(String sql, Object[] sqlParam) {
        return namedParameterJdbcTemplate.getJdbcTemplate().update(sql, sqlParam);
    }

    @Override
    public int creatTableIfNoExists(String sql) {
        return namedParameterJdbcTemplate.getJdbcTemplate().update(sql);
    }

    @Override
    public int[] deleteBatch(String[] args, String sql) {
        // One parameter set per key, all sent as a single batch, with the counts returned in the
        // order of args.
        MapSqlParameterSource[] params = new MapSqlParameterSource[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = new MapSqlParameterSource("id", args[i]);
        }
        return namedParameterJdbcTemplate.batchUpdate(sql, params);
    }

    @Override
    public int updateSql(String sql) {
        return namedParameterJdbcTemplate.getJdbcTemplate().update(sql);
    }

    @Override
    public int selectTotleReport(String sql) {
        // The query must return one row with one numeric column.
        return namedParameterJdbcTemplate.getJdbcTemplate().queryForObject(sql, Integer.class);
    }

    @Override
    public int deleteByDate(String sql, Date begindate) {
        // The SQL takes one ? bound to begindate.
        return namedParameterJdbcTemplate.getJdbcTemplate().update(sql, begindate);
    }
}
