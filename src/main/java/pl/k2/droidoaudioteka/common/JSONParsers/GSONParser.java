/*
 * Wraps Gson to turn JSON text into model objects and back. Reading goes through createGson, which
 * registers lenient deserializers for Date, String and the numeric types. Writing uses a plain
 * Gson, so those deserializers play no part in the output. parseArray reads into an array type and
 * copies the result into a mutable ArrayList.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class GSONParser {

	/**
	 * Uses a Gson with no custom adapters, so the date, string and number handling below applies
	 * only when reading.
	 */
	public static <T> String save(T model){
		Gson gson = new Gson();
		return gson.toJson(model);
	}

	public static <T> T parse(String json, Class<T> elementsClass) {
		Gson gson = createGson();
		return gson.fromJson(json, elementsClass);
	}

	@Nullable
	public static <T> ArrayList<T> parseArray(String json, Class<T[]> classOfT) {
		Gson gson = createGson();
		// Gson returns null for null or empty JSON text, and that null is passed on to the caller
		// instead of an empty list.
		T[] bareArray = gson.fromJson(json, classOfT);
		if (bareArray != null)
			return new ArrayList<>(Arrays.asList(bareArray));
		return null;
	}

	/**
	 * Builds a new Gson on each call. Primitive and boxed number types are registered separately
	 * because Gson looks up adapters by exact type.
	 */
	private static Gson createGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new JsonDateDeserializer());
		gsonBuilder.registerTypeAdapter(String.class, new JsonStringDeserializer());
		gsonBuilder.registerTypeAdapter(int.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(Integer.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(long.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(Long.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(float.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(Float.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(double.class, new JsonNumberDeserializer());
		gsonBuilder.registerTypeAdapter(Double.class, new JsonNumberDeserializer());
		return gsonBuilder.create();
	}

	public static class JsonDateDeserializer implements JsonDeserializer<Date> {
		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// The value must be a JSON primitive, because getAsJsonPrimitive throws for an object
			// or an array. Its text is handed to Converter as it is.
			return Converter.jsonDateToJavaDate(json.getAsJsonPrimitive().getAsString());
		}
	}

	public static class JsonStringDeserializer implements JsonDeserializer<String> {
		@Override
		public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Numbers and booleans come back as their text. The literal text "null", in any letter
			// case, for example "NULL", becomes "".
			String value = json.getAsJsonPrimitive().getAsString();
			if (value != null) {
				if (value.equalsIgnoreCase("null"))
					value = "";
			}
			return value;
		}
	}

	/**
	 * typeOfT is the declared field type, such as int.class or Double.class, so the fallback "0"
	 * and the normal value are both parsed into exactly that type.
	 */
	public static class JsonNumberDeserializer implements JsonDeserializer<Number> {
		@Override
		public Number deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// empty values become 0, the rest goes through a plain Gson
			if (StringHelper.isEmptyString(json.getAsJsonPrimitive().getAsString()))
				return new GsonBuilder().create().fromJson("0", typeOfT);
			// A fresh Gson without the registered adapters, so this call cannot recurse back into
			// this deserializer. Strings StringHelper treats as empty become 0 of the requested type.
			return new GsonBuilder().create().fromJson(json, typeOfT);
		}
	}

}
