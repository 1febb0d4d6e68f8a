/*
 * Spring-registered data access for business-data-log records, taking every operation from
 * BaseDaoImpl unchanged.
 */
package com.dortario.logger.dao;

import com.dortario.logger.entity.BusinessDataLog;

import org.springframework.stereotype.Component;

@Component
public class BusinessDataLogDaoImpl extends BaseDaoImpl<BusinessDataLog> implements BusinessDataLogDao {

}
