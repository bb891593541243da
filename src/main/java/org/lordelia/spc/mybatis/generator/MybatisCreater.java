package org.lordelia.spc.mybatis.generator;

import java.util.List;

import org.lordelia.spc.mybatis.database.DatabaseEnum;

/**
 * 根据数据库表生成mybatis的model, mapper及mapper xml
 * 
 */
public interface MybatisCreater {

	/**
	 * Generates the files of each table, or of every table when tables is empty, and returns one
	 * bean per generated mapper.
	 */
	List<MybatisBean> create(DatabaseEnum databaseEnum, String driverClassPath,
		String driver, String url, String database, String user,
		String password, String dalPackage, String dir, String... tables);
}
