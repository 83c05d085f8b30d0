/*
 * Sends a logout request through the ARS REST API as a plain async server command, with no base
 * class handling auth or permissions.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class LogoutCommand extends ASyncServerCommand<Void> {
    @Override
    protected Observable<Void> getObservable() {
        return ARSStorage.getInstance().getArsRestAPI().logout();
    }
}
