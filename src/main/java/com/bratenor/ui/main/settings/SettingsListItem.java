/*
 * Holds one settings row. Its Type picks the layout and view type, value holds row state such as a
 * check box's Boolean, and extendedItems lists the rows an EXTENDED row shows when expanded.
 */
package com.bratenor.ui.main.settings;

import java.util.List;

class SettingsListItem{
	
	enum Type{
		SIMPLE(0),
		CHECK_BOX(1),
		EXTENDED(2),
		SEPARATOR(3),
		TYPES_NUM(4);
		
		Type(int value){
			this.value = value;
		}
		
		int value;
	
		/**
		 * Maps 0 to 3 back to their Type; TYPES_NUM's 4 or any other value throws
		 * IllegalArgumentException.
		 */
		static Type getType(int innerValue){
			Type type;
			switch(innerValue){
			case 0:
				type = SIMPLE;
				break;
			case 1:
				type = CHECK_BOX;
				break;
			case 2:
				type = EXTENDED;
				break;
			case 3:
				type = SEPARATOR;
				break;
			default:
				throw new IllegalArgumentException();
			}
			return type;
		}
	}
	
	Type type;
	String title;
	String summary;
	Action action;
	List<SettingsListItem> extendedItems = null;
	boolean enabled = true;
	Object value;
	
	static interface Action{
		void onClick(Object value);
	}	
}
