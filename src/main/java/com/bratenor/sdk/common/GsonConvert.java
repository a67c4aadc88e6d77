package com.bratenor.sdk.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import com.bratenor.base.WeLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

/**
 * Gson-based helper: objects to JSON and back, as strings and as UTF-8 files.
 */
public class GsonConvert {
	private static final Gson s_gson = new Gson();

	private GsonConvert() {
	}

	public static String writeToJson(Object obj) {
		return s_gson.toJson(obj);
	}

	/** Fills the fields of target that json holds; the others keep their values */
	public static void readFromJson(String json, final Object target) {
		InstanceCreator<Object> sameInstance = new InstanceCreator<Object>() {
			@Override
			public Object createInstance(Type type) {
				return target;
			}
		};
		Gson gson = new GsonBuilder().registerTypeAdapter(target.getClass(), sameInstance).create();
		gson.fromJson(json, target.getClass());
	}

	/** Writes obj as JSON to file, replacing it; a write error is logged */
	public static void saveObjectToFile(File file, Object obj) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			s_gson.toJson(obj, writer);
		} catch (IOException e) {
			WeLog.ex(e, "GsonConvert.saveObjectToFile failed for ", file);
		}
	}

	/** @return the object of the given type that file holds; null if it can't be read */
	public static Object readObjectFromFile(File file, Type type) {
		Object obj = null;
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			obj = s_gson.fromJson(reader, type);
		} catch (IOException e) {
			WeLog.ex(e, "GsonConvert.readObjectFromFile failed for ", file);
		}
		return obj;
	}
}
