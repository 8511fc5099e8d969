// Stand-in for the CraftBukkit 1.9 server.
package net.minecraft.server.v1_9_R1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTTagCompound {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Accepts any value and ignores null; the server's set takes an NBTBase.
	 */
	public void set(String key, Object value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			out.append(out.length() > 1 ? "," : "").append(entry.getKey()).append(':').append(format(entry.getValue()));
		}
		return out.append('}').toString();
	}

	private static String format(Object value) {
		if (value instanceof String) {
			return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		}
		if (value instanceof List) {
			StringBuilder out = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(format(item));
			}
			return out.append(']').toString();
		}
		return value instanceof Byte ? value + "b" : value.toString();
	}
}
