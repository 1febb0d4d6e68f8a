/*
 * Spring-registered data access for software-log records, inheriting every operation from
 * BaseDaoImpl.
 */
package com.dortario.logger.dao;

import com.dortario.logger.entity.SoftwareLog;

import org.springframework.stereotype.Component;

@Component
public class SoftwareLogDaoImpl extends BaseDaoImpl<SoftwareLog> implements SoftwareLogDao{


}
