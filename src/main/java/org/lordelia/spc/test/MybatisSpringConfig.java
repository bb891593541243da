/*
 * Velocity template for a Spring beans file that lists the generated MyBatis mappers. #foreach
 * emits each element of $mapperList, in its Velocity-rendered form, between the two MYBATIS MAPPER
 * marker comments. Line breaks come from Constants.NEW_LINE, so they follow the host OS.
 */
package org.lordelia.spc.test;

/**
 * 
 * iBatis Spring配置模板
 * 
 */
public class MybatisSpringConfig {
	/**
	 * Building this constant reads Constants. If Constants is not yet initialized, that loads
	 * test-config.properties, which can end the process.
	 */
	public static final String SPRING_MYBATIS_VM = new StringBuilder(
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
		.append(Constants.NEW_LINE)
		.append("<beans xmlns=\"http://www.springframework.org/schema/beans\" ")
		.append(Constants.NEW_LINE)
		.append(
			"\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
		.append(Constants.NEW_LINE)
		.append("\txmlns:p=\"http://www.springframework.org/schema/p\" ")
		.append(Constants.NEW_LINE)
		.append(
			"\txmlns:context=\"http://www.springframework.org/schema/context\" ")
		.append(Constants.NEW_LINE)
		.append("\txsi:schemaLocation=\" ").append(Constants.NEW_LINE)
		.append(
			"        http://www.springframework.org/schema/beans  ")
		.append(Constants.NEW_LINE)
		.append(
			"        http://www.springframework.org/schema/beans/spring-beans-3.0.xsd ")
		.append(Constants.NEW_LINE)
		.append(
			"        http://www.springframework.org/schema/context ")
		.append(Constants.NEW_LINE)
		.append(
			"        http://www.springframework.org/schema/context/spring-context-3.0.xsd\" ")
		.append(Constants.NEW_LINE).append(
			"\tdefault-autowire=\"byName\"> ").append(
			Constants.NEW_LINE).append(Constants.NEW_LINE).append(
			"\t<!-- MYBATIS MAPPER --> ").append(Constants.NEW_LINE)
		.append("\t#foreach($mapper in $mapperList) ").append(
			Constants.NEW_LINE).append("\t$mapper ").append(
			Constants.NEW_LINE).append(Constants.NEW_LINE)
		.append("\t#end ").append(Constants.NEW_LINE).append(
			"\t<!-- MYBATIS MAPPER END --> ").append(
			Constants.NEW_LINE).append("</beans> ").append(
			Constants.NEW_LINE).toString();

}
