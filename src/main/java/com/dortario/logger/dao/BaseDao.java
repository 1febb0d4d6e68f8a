package com.dortario.logger.dao;

import com.dortario.logger.page.PageResult;

import java.util.Date;
import java.util.List;

/**
 * Each method takes its SQL from the caller, so one implementation serves every log table. The
 * statements in use mix named (:id) and positional (?) parameters. The services pass pageNum and
 * pageSize through unchanged.
 */
public interface BaseDao<T> {
    /**
     * 多条件分页查询数据
     * @param sqlColumn 查询语句
     * @param sqlWhere where条件参数
     */
    PageResult<T> selectByPage(String sqlColumn, List<Object> sqlWhere, int pageNum, int pageSize);

    /**
     * 根据主键查询
     * @param sqlColumn
     * @param id
     * @return
     */
    T selectByPrimary(String sqlColumn,String id);

    /**
     * 插入
     * @param record 记录
     * @param sql sql语句
     * @return
     */
    int insert(T record,String sql);

    /**
     * 根据主键删除
     * @param id 主键id
     * @param sql sql语句
     * @return
     */
    int delete(String id,String sql);

    /**
     * 修改
     * @param sql sql语句
     * @param sqlParam sql语句参数
     * @return
     */
    int update(String sql,Object[] sqlParam);

    /**
     * 初始化建表
     * @param sql sql语句
     * @return
     */
    int creatTableIfNoExists(String sql);

    /**
     * 根据主键批量删除
     * @param args 主键参数列表
     * @param sql sql语句
     * @return
     */
    int[] deleteBatch(String[] args, String sql);

    /**
     * 自定义修改
     * @param sql
     * @return
     */
    int updateSql(String sql);

    /**
     * 统计条数
     * @param sql
     * @return
     */
    int selectTotleReport(String sql);

    /**
     * 按日期删除
     * @param sql sql语句
     * @param begindate 日期参数
     * @return
     */
    int deleteByDate(String sql, Date begindate);

}
