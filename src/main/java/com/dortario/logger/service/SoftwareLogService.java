/*
 * Binds the generic service contract to software-log records, adding nothing.
 */
package com.dortario.logger.service;

import com.dortario.logger.entity.SoftwareLog;

public interface SoftwareLogService extends BaseService<SoftwareLog> {

}
