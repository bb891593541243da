/*
 * Names the project layers; each lower-cased name is a folder below the project.
 */
package org.lordelia.spc.test.project;

/**
 * 项目分层, 小写名称即目录名称
 * 
 */
public enum LayerEnum {
	WEB, BIZ, CORE, COMMON
}
