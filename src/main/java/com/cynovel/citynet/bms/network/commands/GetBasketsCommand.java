/*
 * Fetches the basket list with no parameters. It builds on LastModifiedAsyncCommand instead of the
 * permission-checking base used by the other commands here.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.LastModifiedAsyncCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Basket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import retrofit2.Response;

import rx.Observable;

public class GetBasketsCommand extends LastModifiedAsyncCommand<List<Basket>> {

	public GetBasketsCommand(MainController controller) {
		super(controller, null);
		asyncServerCommand = new GetBasketsInner();
	}

	/**
	 * The inner command emits the full Retrofit Response, with status and headers, while the outer
	 * command is typed on the bare List<Basket>.
	 */
	private class GetBasketsInner extends ASyncServerCommand<Response<List<Basket>>> {

		@Override
		protected Observable<Response<List<Basket>>> getObservable() {
			return BMSStorage.getInstance().getBmsRestAPI().getBaskets();
		}
	}
}
