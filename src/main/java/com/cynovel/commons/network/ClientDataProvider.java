/*
 * Supplied by the app through RestService.initialize; ASyncServerCommand calls apiIncorrect after
 * an HTTP 426.
 */
package com.cynovel.commons.network;

public interface ClientDataProvider {

    String getLastModified(String url);

    void saveLastModified(String url, String lastModifiedData);

    String getAPIKey();

    void logout();

    String getUserAgent();

    String getXVersionClient();

    void apiIncorrect();
}
