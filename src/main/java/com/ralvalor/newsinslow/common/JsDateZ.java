/*
 * Carries dates to and from the server as UTC strings with milliseconds and a trailing Z. Gson
 * uses the nested adapter in both directions. Each call builds its own formatter, so serialize and
 * deserialize share no state.
 */
package com.ralvalor.newsinslow.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date exchanged with the server in JavaScript's JSON form, e.g. "2019-03-05T10:00:00.000Z".
 */
public class JsDateZ extends Date {

    /**
     * Only the millisecond instant is taken over into the new object.
     */
    public JsDateZ(Date date) {
        super(date.getTime());
    }

    public static class Adapter implements JsonSerializer<JsDateZ>, JsonDeserializer<JsDateZ> {

        // A new format each time, as SimpleDateFormat is not thread-safe.
        private static SimpleDateFormat format() {
            // The Z is matched as a literal character, not read as a zone. Setting UTC on the next
            // line is what makes the digits mean UTC, so 10:00:00.000Z reads as 10:00 UTC whatever
            // the device's zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public JsonElement serialize(JsDateZ src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(format().format(src));
        }

        @Override
        public JsDateZ deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return new JsDateZ(format().parse(json.getAsString()));
            } catch (ParseException e) {
                // A string in another shape reaches Gson as a JsonParseException, so
                // ServerCallbackGson.parse returns null for the whole body.
                throw new JsonParseException(e);
            }
        }
    }
}
