/*
 * A Log4j 2 appender plugin that turns each log event into a SoftwareLog record and sends it to a
 * report server through the TwloggerTemplate singleton. The factory reads the configured name,
 * base path, app name and version, and supplies a default pattern layout when none is set. The
 * constructor then derives the insert path from the base path. Each append fills the record from
 * the event and the local host, then reports it, printing failures instead of propagating them.
 */
package com.dortario.logger.log4j;

import com.dortario.logger.client.TwloggerTemplate;
import com.dortario.logger.entity.SoftwareLog;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.UUID;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.layout.PatternLayout;

@Plugin(name = "TwloggerAppender", category = "Core", elementType = "appender", printObject = true)
public class TwloggerAppender extends AbstractAppender{
	
	private final String reportServerPath;
	private String appName;
	private String appVersion;

	private TwloggerAppender(String name,Filter filter,Layout<? extends Serializable> layout,final boolean ignoreExceptions,
			String basePath,String appName,String appVersion) {
		super(name, filter, layout, ignoreExceptions);
		// The endpoint is fixed at construction; a base path ending in /api gives
		// /api/SoftwareLog/insert.
		reportServerPath=basePath+"/SoftwareLog/insert";
		this.appName=appName;
		this.appVersion=appVersion;
	}

	@Override
	public void append(LogEvent logEvent) {
		// The layout's rendering of the event, not the raw message, becomes the stacktrace field,
		// so its content follows the configured pattern.
		byte[] bytes=getLayout().toByteArray(logEvent);
		String host="";
		SoftwareLog softwareLog=new SoftwareLog();
		try {
			// If the local address cannot be resolved, the client IP stays the empty string set
			// above.
			host=InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		softwareLog.setClientip(host);
		// The random UUID with its dashes removed gives a 32-character hex id.
		softwareLog.setId(UUID.randomUUID().toString().replaceAll("-",""));
		softwareLog.setSoftware(appName);
		softwareLog.setVersion(appVersion);
		softwareLog.setSource(logEvent.getLoggerName());
		softwareLog.setLogmsg(logEvent.getMessage().getFormattedMessage());
		softwareLog.setStacktrace(new String(bytes));
		softwareLog.setCreatelogdate(new Date());
		softwareLog.setCreatedate(new Date());
		softwareLog.setLoggerleve(getLogLevel(logEvent.getLevel().name()));
		TwloggerTemplate twloggerTemplate=TwloggerTemplate.getInstance();
		try {
			twloggerTemplate.reportSoftwareLogForLog4j2(softwareLog, reportServerPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@PluginFactory
	public static TwloggerAppender createAppender(@PluginAttribute("name") String name,
			@PluginAttribute("base-path") String basePath,
			@PluginAttribute("app-name") String appName,
			@PluginAttribute("app-version") String appVersion,
			@PluginElement("Filter") Filter filter,
			@PluginElement("Layout") Layout<? extends Serializable> layout,
			@PluginAttribute("ignoreExceptions") boolean ignoreExceptions){
		// Only a missing name stops creation; a missing base path, app name or version is logged,
		// but the appender is still built.
		if(name== null){
			LOGGER.error("no name defined in conf.");
			return null;
		}
		if(basePath==null){
			LOGGER.error("未配置上报服务访问路径.");
		}
		if(appName==null){
			LOGGER.error("未配置上报服务名称.");
		}
		if(appVersion==null){
			LOGGER.error("未配置上报服务版本号.");
		}
		if(layout== null){
			layout= PatternLayout.createDefaultLayout();
		}
		return new TwloggerAppender(name, filter, layout, ignoreExceptions,basePath,appName,appVersion);
	}
	
	/**
	 * 根据字符串获取日志级别码
	 * @param logleve 日志级别字符串（不区分大小写）
	 * @return 日志等级码:0调试,1信息,2警告,3错误,4致命
	 */
	private int getLogLevel(String logleve){
		// Stays -1 for any name outside the five cases, so TRACE is stored as -1.
		int ret=-1;
		logleve=logleve.toUpperCase();
		switch (logleve) {
		case "DEBUG":
			ret=0;
			break;
		case "INFO":
			ret=1;
			break;
		case "WARN":
			ret=2;
			break;
		case "ERROR":
			ret=3;
			break;
		case "FATAL":
			ret=4;
			break;
		}
		return ret;
	}

}
