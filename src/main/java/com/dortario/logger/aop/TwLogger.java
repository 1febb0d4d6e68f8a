package com.dortario.logger.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 程序操作日志上报注解，由 TwLoggerAop 处理
 *
 * <p>注意：</p>
 * <p>1.软件操作日志上报前请先配置软件：app.name，软件版本：app.version。</p>
 * <p>2.操作人信息放在请求头operator-info中，内容为经过URL编码的JSON。</p>
 * <b>注解参数说明:</b>
 * <UL>
 * <LI><code>value</code> String值，默认为"":说明
 * <LI><code>mothodType</code> 操作类型，取第一个值，未设置时为0
 * <LI><code>modelName</code> String值:模块名称
 * </UL>
 *
 * @see MothodType
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TwLogger {
    String value() default "";

    MothodType[] mothodType() default {};

    String modelName();
}
