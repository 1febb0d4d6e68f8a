/*
 * Binds the generic data-access contract to operation-log records, adding no operations.
 */
package com.dortario.logger.dao;

import com.dortario.logger.entity.OperationLog;

public interface OperationLogDao extends BaseDao<OperationLog> {

}
