/*
 * Before any method annotated with TwLogger runs, this advice records one OperationLog and passes
 * it to OperationLogController.insert. The record holds the software name and version from
 * app.name and app.version, operator details from the URL-encoded JSON operator-info header, the
 * annotation's module name and operation index, the client IP and timestamps. Nothing is recorded
 * when either property is missing. Exceptions raised inside the try block go to the error logger
 * and the error file and are not rethrown, so they do not block the target method.
 */
package com.dortario.logger.aop;

import com.alibaba.fastjson.JSON;
import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.common.Utils;
import com.dortario.logger.controller.OperationLogController;
import com.dortario.logger.entity.OperationLog;
import com.dortario.logger.entity.OperatorInfo;

import java.net.URLDecoder;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 程序操作日志上报切面类
 *
 * <p>注意：</p>
 * <p>1.使用软件操作日志上报前请先配置软件：app.name，软件版本：app.version。</p>
 * <p>2.操作人信息放在请求头operator-info中，内容为经过URL编码的JSON。</p>
 *
 * @see TwLogger
 */
@Aspect
@Component
public class TwLoggerAop {

    private static final Logger logger = LoggerFactory.getLogger(TwLoggerAop.class);
    /**
     * Persists the built record; its response only chooses the status message.
     */
    @Autowired
    OperationLogController operationLogController;
    @Autowired
    private Environment env;

    /**
     * 设置操作日志切入点
     */
    @Pointcut("@annotation(com.dortario.logger.aop.TwLogger)")
    public void webLog() {
    }

    /**
     * 前置通知：在执行目标方法之前上报操作日志
     *
     * @param joinPoint
     */
    @Before("webLog()&&@annotation(twLogger)")
    public void deBefore(JoinPoint joinPoint, TwLogger twLogger) throws Throwable {
        // The class.method label included in every status message.
        String fullName = joinPoint.getTarget().getClass().getName()+"."+joinPoint.getSignature().getName();
        try {
            //获取HttpServletRequest对象
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();

            // The request is null when no web request is bound to the thread; the header read
            // checks for this before calling getHeader.
            HttpServletRequest request = attributes == null ? null : attributes.getRequest();

            //实体实例化
            OperationLog operationLog = new OperationLog();

            // The check runs before any field is set, so a missing property means no record
            // reaches the controller.
            if (env.getProperty("app.name") == null || env.getProperty("app.version") == null) {
                Utils.TWLOGGER_OPERATIONLOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u64cd\u4f5c\u65e5\u5fd7\u83b7\u53d6\u8f6f\u4ef6\u4fe1\u606f\u5931\u8d25\uff01\u8f6f\u4ef6\u4fe1\u606f\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u8fdb\u884c\u65e5\u5fd7\u4e0a\u62a5!", fullName));
                return;
            } else {
                operationLog.setSoftware(env.getProperty("app.name"));
                operationLog.setVersion(env.getProperty("app.version"));
                //获取操作人的信息
                String strOperatorInfo = request == null ? null : request.getHeader("operator-info");
                // The header is URL-decoded as UTF-8. A null or empty header leaves the operator
                // fields unset. A malformed percent escape throws and ends in the catch block.
                if (!StringUtils.isEmpty(strOperatorInfo)) {
                    //解码
                    String result = URLDecoder.decode(strOperatorInfo, "UTF-8");
                    // Invalid JSON is only logged; the record is still written without operator
                    // details.
                    if (!Utils.isJSONValid(result)) {
                        Utils.TWLOGGER_OPERATIONLOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u64cd\u4f5c\u65e5\u5fd7\u83b7\u53d6operator-info\u5bf9\u8c61\u3010%s\u3011\u4e0d\u5408\u6cd5\uff01", fullName, result));

                    } else {
                        // Operator fields are copied only on this branch, straight from the parsed
                        // header object.
                        OperatorInfo operatorInfo = JSON.parseObject(result, OperatorInfo.class);
                        //操作人id
                        operationLog.setOperatorid(operatorInfo.getId());
                        //操作人
                        operationLog.setOperator(operatorInfo.getLoginName());
                        //获取操作人部门编码
                        operationLog.setOperatordeptcode(operatorInfo.getOrganId());
                        //操作人部门名称
                        operationLog.setOperatordeptname(operatorInfo.getOrganName());
                        //获取操作人的坐席号
                        operationLog.setSeatno(operatorInfo.getSeatNo());

                    }
                }
            }

            //入库时间
            operationLog.setCreatelogdate(new Date());
            //操作id
            operationLog.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            //配置模块
            operationLog.setModel(twLogger.modelName());
            //操作类型
            operationLog.setOperation(twLogger.mothodType().length > 0 ? twLogger.mothodType()[0].getIndex() : 0);
            //客户端ip
            operationLog.setClientip(Utils.getClientIp(request));
            //创建时间
            operationLog.setCreatedate(new Date());

            // The operation value is the first mothodType index, or 0 when the array is empty.
            // createlogdate and createdate come from two separate new Date() calls, so they can
            // differ slightly.
            ResponseVO<Boolean> responseVO = operationLogController.insert(operationLog);
            // Success needs a non-null response whose data is true; otherwise only a failure
            // message is logged.
            if (responseVO != null && responseVO.getData()) {

                Utils.TWLOGGER_OPERATIONLOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u64cd\u4f5c\u65e5\u5fd7\u4e0a\u62a5\u6210\u529f\uff01", fullName));
            } else {

                Utils.TWLOGGER_OPERATIONLOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u64cd\u4f5c\u65e5\u5fd7\u4e0a\u62a5\u5931\u8d25\uff01", fullName));
            }
        } catch (Exception e) {

            // Unlike the success and failure messages, which use the operation logger, exceptions
            // are reported through the error logger.
            Utils.TWLOGGER_ERROR.info(String.format("\u6267\u884c%s\u65f6\uff0c\u8f6f\u4ef6\u64cd\u4f5c\u65e5\u5fd7\u5f02\u5e38\u5931\u8d25\uff01", fullName));
            Utils.saveLoggerToFileError(e);
        }

    }
}
