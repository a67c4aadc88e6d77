package com.bratenor.sdk.common;

/**
 * The generation of the cellular network; getCellGType() is its short name ("3G").
 */
public enum WeANDSFCellType {
	CELL_2G("2G"),
	CELL_3G("3G"),
	CELL_4G("4G");

	private final String m_cellGType;

	private WeANDSFCellType(String cellGType) {
		m_cellGType = cellGType;
	}

	/** @return the generation name shown to the user, e.g. "3G" */
	public String getCellGType() {
		return m_cellGType;
	}
}
