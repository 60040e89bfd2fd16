package com.iflytek.commonlibrary.evalutate.result.xml;

import com.iflytek.commonlibrary.evalutate.result.Result;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the speech engine's evaluation XML into a result object. The result takes the
 * attributes of the scored element under rec_paper (read_word, read_sentence, read_chapter...),
 * plus "category" (that element's name) and "language" (its "lan"); each nested element
 * (sentence, word, syll, phone) becomes an object in the parent's list named after it plus "s".
 * An attribute fills the public field of the same name; missing ones keep their defaults.
 */
public class XmlResultParser {

	public Result parse(String xml) {
		return parse(xml, Result.class);
	}

	/** Parses into any result class laid out this way; an unreadable XML gives an empty result. */
	public static <T> T parse(String xml, Class<T> resultClass) {
		T result = newInstance(resultClass);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			List<Object> stack = new ArrayList<Object>();
			int paperDepth = -1;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG && !stack.isEmpty() && parser.getDepth() <= stackDepth(stack)) {
					stack.remove(stack.size() - 1);
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("rec_paper".equals(name)) {
					paperDepth = parser.getDepth();
				} else if (paperDepth > 0 && stack.isEmpty() && parser.getDepth() == paperDepth + 1) {
					fill(result, parser);
					set(result, "category", name);
					stack.add(new Object[]{result, parser.getDepth()});
				} else if (!stack.isEmpty()) {
					Object parent = ((Object[]) stack.get(stack.size() - 1))[0];
					Object child = addChild(parent, name + "s");
					if (child != null) {
						fill(child, parser);
						stack.add(new Object[]{child, parser.getDepth()});
					}
				}
			}
		} catch (Exception e) {
			// keeps what was read before the fault
		}
		return result;
	}

	private static int stackDepth(List<Object> stack) {
		return (Integer) ((Object[]) stack.get(stack.size() - 1))[1];
	}

	private static void fill(Object target, XmlPullParser parser) {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String name = parser.getAttributeName(i);
			set(target, "lan".equals(name) ? "language" : name, parser.getAttributeValue(i));
		}
	}

	private static void set(Object target, String name, String value) {
		try {
			Field field = target.getClass().getField(name);
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(target, value);
			} else if (type == int.class) {
				field.setInt(target, (int) Double.parseDouble(value));
			} else if (type == float.class) {
				field.setFloat(target, Float.parseFloat(value));
			} else if (type == boolean.class) {
				field.setBoolean(target, Boolean.parseBoolean(value));
			}
		} catch (Exception e) {
			// an attribute the result does not keep
		}
	}

	@SuppressWarnings("unchecked")
	private static Object addChild(Object parent, String listName) {
		try {
			Field field = parent.getClass().getField(listName);
			Class<?> type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			List<Object> list = (List<Object>) field.get(parent);
			if (list == null) {
				list = new ArrayList<Object>();
				field.set(parent, list);
			}
			Object child = newInstance(type);
			list.add(child);
			return child;
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> T newInstance(Class<T> type) {
		try {
			return type.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
