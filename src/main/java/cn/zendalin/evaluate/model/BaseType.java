/*
 * Adds no state of its own, so serializing a model writes only the subclass fields.
 */
package cn.zendalin.evaluate.model;

import java.io.Serializable;

/**
 * 所有数据模型的基类，可序列化以便通过Intent传递
 */
public class BaseType implements Serializable {

	private static final long serialVersionUID = 1L;
}
