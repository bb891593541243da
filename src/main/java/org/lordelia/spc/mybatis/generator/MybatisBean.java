package org.lordelia.spc.mybatis.generator;

/**
 * 一个mapper的Spring bean
 * 
 */
public class MybatisBean {
	private String mapperInterface;

	public MybatisBean(String mapperInterface) {
		this.mapperInterface = mapperInterface;
	}

	/**
	 * The Spring bean of the mapper, as the template of MybatisSpringConfig prints it.
	 */
	@Override
	public String toString() {
		String name = mapperInterface.substring(mapperInterface.lastIndexOf('.') + 1);
		return "<bean id=\"" + Character.toLowerCase(name.charAt(0))
			+ name.substring(1)
			+ "\" class=\"org.mybatis.spring.mapper.MapperFactoryBean\">"
			+ "<property name=\"mapperInterface\" value=\"" + mapperInterface
			+ "\" /></bean>";
	}
}
