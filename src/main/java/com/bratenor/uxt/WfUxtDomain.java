/*
 * Groups two string lists under a domain name: installation tags and hosted apps. Create builds
 * both lists, and each addition is skipped if an equal value is already present under a
 * case-insensitive comparison, so a list keeps the first spelling it receives. The getters return
 * the live lists, so adding to them directly skips that duplicate check.
 */
package com.bratenor.uxt;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Acting as a container for domain specific data
 */
public class WfUxtDomain implements WfUnknownItf {
	private String mName;
	private ArrayList<WfStringAdapter> mInstallationTags;
	private ArrayList<WfStringAdapter> mHostedApps;

	public static WfUxtDomain Create(String name) {
		WfUxtDomain self = new WfUxtDomain(name);
		self.Construct();
		return self;
	}

	public void AddInstallationTag(String value) {
		Add(mInstallationTags, value);
	}

	public void AddHostedApp(String value) {
		Add(mHostedApps, value);
	}

	public String GetName() {
		return mName;
	}

	public ArrayList<WfStringAdapter> GetInstallationTags() {
		return mInstallationTags;
	}

	public ArrayList<WfStringAdapter> GetHostedApps() {
		return mHostedApps;
	}

	private WfUxtDomain(String name) {
		mName = name;
	}

	private void Construct() {
		mInstallationTags = CreateStringList();
		mHostedApps = CreateStringList();

	}

	private static ArrayList<WfStringAdapter> CreateStringList() {
		ArrayList<WfStringAdapter> lst = new ArrayList<WfStringAdapter>();
		return lst;
	}

	/**
	 * Adds the value only if Exists finds no match, so each list holds distinct values when
	 * compared ignoring case.
	 */
	private static void Add(ArrayList<WfStringAdapter> lst, String value) {
		WfStringAdapter adapter;
		if (!Exists(lst, value)) {
			adapter = WfStringAdapter.Create(value);
			lst.add(adapter);
		}
	}

	/**
	 * Scans the list linearly and stops at the first case-insensitive match: with "Wifi" stored,
	 * "WIFI" is found and therefore not added.
	 */
	private static boolean Exists(ArrayList<WfStringAdapter> lst, String value) {
		boolean exist = false;
		int len = lst.size();
		for (int i = 0; i < len; i++) {
			WfStringAdapter adapter = lst.get(i);
			String v = adapter.GetValue();
			if (v.equalsIgnoreCase(value)) {
				exist = true;
				break;
			}
		}
		return exist;
	}
}
