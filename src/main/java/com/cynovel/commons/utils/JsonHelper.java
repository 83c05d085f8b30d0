/*
 * Static JSON conversion helpers on Jackson. Each call builds a fresh mapper that ignores unknown
 * properties and omits null fields. Unlike RestService's shared mapper, it adds no toString
 * handling for enums.
 */
package com.cynovel.commons.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonHelper {

    public static ObjectMapper buildMapper() {
        return new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Null input and a serialization failure both return null.
     */
    public static String jsonToString(Object o) {
        if (o != null) {
            try {
                return buildMapper().writeValueAsString(o);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Null data and a parse or mapping failure both return null, so callers cannot tell these
     * cases apart.
     */
    public static<T> T stringToJson(String data, Class<T> classZ) {
        if (data != null) {
            ObjectMapper mapper = buildMapper();

            try {
                return mapper.readValue(data, classZ);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
