/*
 * Process-wide singleton created eagerly when the class loads. It holds the ClientDataProvider, a
 * shared Jackson ObjectMapper and a ConnectivityManager fetched on first use.
 * getClientDataProvider returns null until initialize runs. CommonsTools.initialize must run
 * before the first isOnline call, because that call reads the application context.
 */
package com.cynovel.commons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynovel.commons.utils.CommonsTools;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class RestService {

    private ConnectivityManager cm = null;
    private static RestService ourInstance = new RestService();
    private ClientDataProvider clientDataProvider = null;

    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Ignores unknown JSON properties, reads unknown enum values as null, reads and writes enums
     * through toString, and omits null fields from output.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
            .enable(DeserializationFeature.READ_ENUMS_USING_TO_STRING)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(SerializationFeature.WRITE_ENUMS_USING_TO_STRING)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private RestService() {
    }

    public static RestService getInstance() {
        return ourInstance;
    }

    public ClientDataProvider getClientDataProvider() {
        return clientDataProvider;
    }

    public void initialize(ClientDataProvider dataProvider) {
        clientDataProvider = dataProvider;
    }

    public boolean isOnline() {
        if (cm == null) {
            // Fetched once and reused by later calls.
            cm = (ConnectivityManager) CommonsTools.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // With no active network, netInfo is null and the airplane-mode check short-circuits to
        // false before netInfo is dereferenced. Otherwise the network must be both connected or
        // connecting and available.
        return (!isInAirplaneMode(netInfo) && (netInfo.isConnectedOrConnecting() && netInfo.isAvailable()));
    }

    private boolean isInAirplaneMode(NetworkInfo ni) {
        return (ni == null);
    }
}
