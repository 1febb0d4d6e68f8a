/*
 * Spring-registered data access for operation-log records, inheriting every operation from
 * BaseDaoImpl.
 */
package com.dortario.logger.dao;

import com.dortario.logger.entity.OperationLog;

import org.springframework.stereotype.Component;

@Component
public class OperationLogDaoImpl extends BaseDaoImpl<OperationLog> implements OperationLogDao {
}
