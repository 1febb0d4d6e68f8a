/*
 * Binds the generic service contract to operation-log records, adding nothing.
 */
package com.dortario.logger.service;

import com.dortario.logger.entity.OperationLog;

public interface OperationLogService extends BaseService<OperationLog> {

}
