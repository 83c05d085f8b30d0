/*
 * Fetches the beacon list with no arguments. An inner ASyncServerCommand calls getBeacons on the
 * BMS REST API and emits the result as a List of Beacon.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Beacon;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetBeaconsCommand extends BaseCheckPermissionCommand<List<Beacon>> {

	public GetBeaconsCommand(MainController controller) {
		super(controller, null);
		asyncServerCommand = new GetBeaconsInner();
	}

	/**
	 * The inner class is not static, so each instance keeps a reference to the command that
	 * created it.
	 */
	private class GetBeaconsInner extends ASyncServerCommand<List<Beacon>> {

		@Override
		protected Observable<List<Beacon>> getObservable() {
			return BMSStorage.getInstance().getBmsRestAPI().getBeacons();
		}
	}
}
