package com.melsaro.msg;

/**
 * 类型信息
 *
 */
public final class TypeInfo {
	/**
	 *括细码
	 */
	private short code;
	/**
	 * 副优先
	 */
	private byte flag;

	TypeInfo() {
		code = 0;
		flag = 0;
	}

	/**
	 * 类型信息
	 * 
	 * @param code
	 *            括细码
	 * @param flag
	 *            副优先
	 */
	public TypeInfo(short code, byte flag) {
		// MessageHandler passes the low 16 bits of a card-type value as code and bits 16 to 23 as
		// flag.
		this.code = code;
		this.flag = flag;
	}

	/**
	 * 获得括细码
	 * 
	 * @return 括细码
	 */
	public final short getCode() {
		return code;
	}

	/**
	 * 设置副优先
	 * 
	 * @param flag
	 *            副优先
	 */
	public final void setFlag(byte flag) {
		this.flag = flag;
	}

	/**
	 * 设置括细码
	 * 
	 * @param code
	 *            括细码
	 */
	public final void setCode(short code) {
		this.code = code;
	}

	/**
	 * 获得副优先
	 * 
	 * @return 副优先
	 */
	public final byte getFlag() {
		return flag;
	}
}
