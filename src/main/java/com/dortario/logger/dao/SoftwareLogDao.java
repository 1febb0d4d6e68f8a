/*
 * Binds the generic data-access contract to software-log records, adding no operations.
 */
package com.dortario.logger.dao;

import com.dortario.logger.entity.SoftwareLog;

public interface SoftwareLogDao extends BaseDao<SoftwareLog>{

}
