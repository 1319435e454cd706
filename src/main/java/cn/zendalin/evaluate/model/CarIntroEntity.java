/*
 * Declares no fields, so parsing an entry into it keeps no data.
 */
package cn.zendalin.evaluate.model;

/**
 * 评估结果中推荐的车源条目
 */
public class CarIntroEntity extends BaseType {

	private static final long serialVersionUID = 1L;
}
