/*
 * Base class whose RecordMap constructor fills the subclass's fields from matching keys through
 * ObjectConvertor.
 */
package cn._273.framework.model;

import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;

/**
 * 数据记录：子类的公有字段（或set方法）按同名键从RecordMap填写。
 */
public class DataRecord {

	public DataRecord() {
	}

	public DataRecord(RecordMap fields) {
		ObjectConvertor.initRecord(this, fields);
	}
}
