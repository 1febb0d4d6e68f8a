package com.dortario.logger.service;

import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.page.PageResult;

import java.util.Date;
import java.util.List;

/**
 * 接口层
 * @param <T>
 */
public interface BaseService<T> {

    /**
     * 自定义条件查询
     * @param sqlColumn sql查询语句
     * @param sqlWhere sql搜索条件
     * @param pageNum 页数
     * @param pageSize 页大小
     * @return
     */
    PageResult<T> selectByPage(String sqlColumn, List<Object> sqlWhere, int pageNum, int pageSize)throws Exception;

    /**
     * 根据主键查询
     * @param id
     * @return
     */
    T selectByPrimary(String id)throws Exception;

    /**
     * 插入
     * @param record
     * @return
     */
    int insert(T record) throws Exception;

    /**
     * 根据主键删除
     * @param id
     * @return
     */
    int delete(String id) throws Exception;

    /**
     * 自定义修改
     * @param sql
     * @param sqlParam
     * @return
     */
    int update(String sql,Object[] sqlParam)throws Exception;

    /**
     * 创建表
     * @return
     */
    int creatTableIfNoExists() throws Exception;

    /**
     * 根据主键批量删除
     * @param args
     * @return
     */
    int deleteBatch(String[] args)throws Exception;

    /**
     * 日志上报后修改上报状态
     * @param reportCode 返回值
     * @param reportFalg 上报状态 0 未上报，1上报失败，2上报成功
     * @param id 主键
     * @return
     */
    int updateReportState(String reportCode, int reportFalg,String id)throws Exception;

    /**
     * 删除从开始时间到结束时间的上报失败的数据
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    int deleteReportFailAll(Date startDate, Date endDate)throws Exception;

    /**
     * 将数据库中所有上报结果为null的数据状态设置为0（未上报）
     * @return
     */
    int updateReportInit()throws Exception;

    /**
     * 将数据库中所有数据状态设置为0（未上报）
     * @return
     */
    int updateReportInitAll()throws Exception;

    /**
     * 上报日志数据
     * @param path
     * @param t
     * @return
     */
    ResponseVO<Boolean> report(String path,T t) throws Exception;

    /**
     * 直接删除所有数据
     * @return
     * @throws Exception
     */
    int deleteAll() throws Exception;

    /**
     * 直接删除上报失败的数据
     * @return
     * @throws Exception
     */
    int deleteReportFail() throws Exception;

    /**
     * 查询所有未上报的条数
     * @return
     * @throws Exception
     */
    int selectTotleReport()  throws Exception;



    /**
     * 删除创建日期不晚于指定时间的数据
     * @param begindate
     * @return
     * @throws Exception
     */
    int deleteByDate(Date begindate) throws Exception;

}
