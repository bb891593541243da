/*
 * Lists the databases the generator accepts; MYSQL is the only one.
 */
package org.lordelia.spc.mybatis.database;

/**
 * 支持的数据库
 * 
 */
public enum DatabaseEnum {
	MYSQL
}
