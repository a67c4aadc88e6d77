package com.bratenor.ui.spotslist;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.ui.spotlist.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of the spots list for one scan: the cellular row first, then the visible access points
 * under their category headers (approved: with a profile or a hotspot account; captive portals;
 * other), each group strongest first. Empty groups get no header.
 */
public class VisibleSpotsData {
	/** Row kinds, as VisibleSpotsAdapter's view types. */
	static final int TYPE_AP = 0;
	static final int TYPE_CATEGORY = 1;
	static final int TYPE_CELL = 2;

	private final List<Item> m_items = new ArrayList<Item>();

	public VisibleSpotsData(ArrayList<WeFiAPInfo> visibleAps, SpotsActivity activity) {
		List<WeFiAPInfo> approved = new ArrayList<WeFiAPInfo>();
		List<WeFiAPInfo> captive = new ArrayList<WeFiAPInfo>();
		List<WeFiAPInfo> other = new ArrayList<WeFiAPInfo>();
		for (WeFiAPInfo ap : visibleAps) {
			if (ap.getHasProfile() || ap.getIsOpn()) {
				approved.add(ap);
			} else if (ap.getIsCaptivePortal()) {
				captive.add(ap);
			} else {
				other.add(ap);
			}
		}
		m_items.add(new Item(TYPE_CELL));
		addGroup(activity.getString(R.string.spot_list_category_approved), approved);
		addGroup(activity.getString(R.string.spot_list_category_captive), captive);
		addGroup(activity.getString(R.string.spot_list_category_other), other);
	}

	private void addGroup(String name, List<WeFiAPInfo> aps) {
		if (aps.isEmpty()) {
			return;
		}
		Collections.sort(aps, new Comparator<WeFiAPInfo>() {
			@Override
			public int compare(WeFiAPInfo a, WeFiAPInfo b) {
				return b.getRssi() - a.getRssi();
			}
		});
		m_items.add(new CategoryItem(name));
		for (WeFiAPInfo ap : aps) {
			m_items.add(new ApItem(ap));
		}
	}

	public int size() {
		return m_items.size();
	}

	public Item get(int position) {
		return m_items.get(position);
	}

	/** A row; its type is the kind of row it is. */
	public static class Item {
		private final int m_type;

		Item(int type) {
			m_type = type;
		}

		public int getType() {
			return m_type;
		}
	}

	/** The row of a visible access point. */
	public static class ApItem extends Item {
		private final WeFiAPInfo m_apInfo;

		ApItem(WeFiAPInfo apInfo) {
			super(TYPE_AP);
			m_apInfo = apInfo;
		}

		public WeFiAPInfo getApInfo() {
			return m_apInfo;
		}
	}

	/** The header of a group. */
	public static class CategoryItem extends Item {
		private final String m_name;

		CategoryItem(String name) {
			super(TYPE_CATEGORY);
			m_name = name;
		}

		public String getName() {
			return m_name;
		}
	}
}
