package com.pellatec.base;

/**
 * 公共定义。
 */
public class Defines {

	/**
	 * 角度格式；代号与 {@link AngleFormatter} 的格式代号相同。
	 */
	public enum AngleFormat {
		/** dd°mm′ss.ssss″ */
		FORMAT_ANGLE_DU_FEN_MIAO_UNIT(AngleFormatter.MODE_UNIT);

		private final int code;

		AngleFormat(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
