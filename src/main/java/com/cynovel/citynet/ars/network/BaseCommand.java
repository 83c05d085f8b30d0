/*
 * Holds the wrapped command and the caller's handler; subclasses set both, the handler on each
 * execute call.
 */
package com.cynovel.citynet.ars.network;

import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class BaseCommand<T> {
    protected ASyncServerCommand<T> asyncServerCommand = null;
    protected ASyncServerResponseHandler<T> responseHandler = null;

}
