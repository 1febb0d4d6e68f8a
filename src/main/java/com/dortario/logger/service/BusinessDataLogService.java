/*
 * Binds the generic service contract to business-data-log records, adding nothing.
 */
package com.dortario.logger.service;

import com.dortario.logger.entity.BusinessDataLog;

public interface BusinessDataLogService extends BaseService<BusinessDataLog>{

}
