/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): its JSON helper. a(object) writes an
 * object's fields, final ones included (so a request's "method" goes along), as JSON text.
 */
package com.lechange.opensdk.api.utils;

import com.google.gson.Gson;

public class c {

    private static final Gson GSON = new Gson();

    public static String a(Object object) {
        return GSON.toJson(object);
    }
}
