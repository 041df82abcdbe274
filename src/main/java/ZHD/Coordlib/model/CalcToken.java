package ZHD.Coordlib.model;

/**
 * 计算模式: how the project's parameters were obtained (written by name into the project file).
 */
public enum CalcToken {
	expand,
	translation,
	morph,
	unknow
}
