/*
 * Binds the generic data-access contract to business-data-log records, adding no operations.
 */
package com.dortario.logger.dao;

import com.dortario.logger.entity.BusinessDataLog;

public interface BusinessDataLogDao extends BaseDao<BusinessDataLog>{

}
