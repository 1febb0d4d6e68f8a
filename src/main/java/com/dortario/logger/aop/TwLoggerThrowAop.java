/*
 * After a method in any com.dortario package throws an Exception, this advice records a
 * SoftwareLog through SoftwareLogController.insert. Methods under com.dortario.logger and
 * com.dortario.activemq are excluded. The record holds the exception message, stack trace,
 * class.method source, client IP, and the software name and version. Because the controller sits
 * in the excluded logger package, a failure during the insert is not captured a second time.
 * After-throwing advice cannot swallow the exception, so the original exception still propagates
 * to the caller once this returns.
 */
package com.dortario.logger.aop;

import com.dortario.logger.common.ResponseVO;
import com.dortario.logger.common.Utils;
import com.dortario.logger.controller.SoftwareLogController;
import com.dortario.logger.entity.SoftwareLog;

import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 程序异常捕获日志切面类
 *
 * 注意：使用软件异常捕获日志上报前请先配置软件：app.name，软件版本：app.version。
 */
@Aspect
@Component
public class TwLoggerThrowAop {

    @Autowired
    SoftwareLogController softwareLogController;
    @Autowired
    private Environment env;

    /**
     * 设置异常捕获切入点
     */
    @Pointcut("execution(* com.dortario..*.*(..))")
    public void defalut() {
    }

    /**
     * Excludes this module's own classes, including the controllers the aspects call.
     */
    @Pointcut("execution(* com.dortario.logger..*.*(..))")
    public void exclude() {
    }

    @Pointcut("execution(* com.dortario.activemq..*.*(..))")
    public void exclude2() {
    }

    /**
     * The combined pointcut: everything under com.dortario except the two excluded package trees.
     */
    @Pointcut("defalut() && !exclude() && !exclude2()")
    public void webLog() {
    }

    /**
     * 设置异常通知
     *
     * @param jp join point for advice
     * @param ex throwable
     */
    @AfterThrowing(pointcut = "webLog()", throwing = "ex")
    public void afterThrowing(JoinPoint jp, Exception ex) throws Exception {
        // Used as the record's source and in each status message.
        String fullName = jp.getTarget().getClass().getName() + "." + jp.getSignature().getName();
        try {
            // This message is logged before the configuration check, so it appears even when the
            // record is not stored.
            Utils.TWLOGGER_SOFTWARELOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u5f02\u5e38\u6355\u83b7\uff1a", fullName));
            //获取请求信息
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();

            //获取HttpServletRequest对象
            HttpServletRequest request = attributes == null ? null : attributes.getRequest();

            //实体实例化
            SoftwareLog softwareLog = new SoftwareLog();
            //操作id
            softwareLog.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            // Without app.name and app.version, only the messages are logged and no record is
            // stored.
            if (env.getProperty("app.name") == null || env.getProperty("app.version") == null) {

                Utils.TWLOGGER_SOFTWARELOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u5f02\u5e38\u6355\u83b7\u65e5\u5fd7\u83b7\u53d6\u8f6f\u4ef6\u4fe1\u606f\u5931\u8d25\uff01\u8f6f\u4ef6\u4fe1\u606f\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u8fdb\u884c\u65e5\u5fd7\u4e0a\u62a5!", fullName));
                return;
            } else {
                //软件名称
                softwareLog.setSoftware(env.getProperty("app.name"));
                //版本
                softwareLog.setVersion(env.getProperty("app.version"));
                //客户端ip
                softwareLog.setClientip(Utils.getClientIp(request));
                //入库时间
                softwareLog.setCreatelogdate(new Date());
                //源
                softwareLog.setSource(fullName);
                //触发信息
                if (ex.getMessage() != null && !ex.getMessage().equals("")) {
                    // A non-null, non-empty message is stored as is; otherwise the fixed
                    // placeholder below is used.
                    softwareLog.setLogmsg(ex.getMessage());

                } else {
                    softwareLog.setLogmsg("\u65e0");
                }
                //级别
                softwareLog.setLoggerleve(3);
                //异常信息--调用栈
                softwareLog.setStacktrace(Utils.getStackTraceInfo(ex));
                //创建时间
                softwareLog.setCreatedate(new Date());
                // Every captured exception is stored with level 3, and its stack trace comes from
                // Utils.getStackTraceInfo.
                ResponseVO<Boolean> responseVO = softwareLogController.insert(softwareLog);
                // Success needs a non-null response whose data is true.
                if (responseVO != null && responseVO.getData()) {
                    Utils.TWLOGGER_SOFTWARELOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u5f02\u5e38\u6355\u83b7\u6210\u529f\u5e76\u4e0a\u62a5\u6210\u529f\uff01", fullName));
                } else {
                    Utils.TWLOGGER_SOFTWARELOG.info(String.format("\u6267\u884c%s\u65f6\uff0c\u5f02\u5e38\u6355\u83b7\u4e0a\u62a5\u5931\u8d25\uff01", fullName));
                }
            }

        } catch (Exception e) {

            // A failure while recording is reported through the error logger and file only; it
            // does not replace the exception being propagated.
            Utils.TWLOGGER_ERROR.info(String.format("\u6267\u884c%s\u65f6\uff0c\u5f02\u5e38\u6355\u83b7\u5f02\u5e38\u5931\u8d25\uff01", fullName));
            Utils.saveLoggerToFileError(e);
        }

    }
}
