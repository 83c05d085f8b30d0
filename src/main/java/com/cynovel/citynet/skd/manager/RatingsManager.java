/*
 * Loads a merchant's ratings (client sessions) from the server into Realm page by page, using the
 * same page, isProcessing, complete and loadGeneration scheme as the merchant list. Unlike that
 * list, each saved page only advances page and notifies the listener, and the caller requests the
 * next page by calling merchantsLoadPage again. The paging fields are not keyed by merchant id, so
 * they describe whichever merchant itemsLoadFirst last started.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.network.commands.GetMerchantRatingsCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class RatingsManager {
	public static final long PAGE_SIZE = 100;

	private static final RatingsManager ourInstance = new RatingsManager();

	private int page = 0;

	private boolean isProcessing = false;

	private boolean complete = false;

	private int loadGeneration = 0;

	private RatingsManager() {
	}

	public void itemsLoadFirst(String merchant_id, final OnDataRefreshedListener listener) {
		loadGeneration++;
		isProcessing = false;
		page = 0;
		complete = false;
		merchantsLoadPage(merchant_id, listener);
	}

	/**
	 * Re-reads the merchant's first page without touching the paging fields; an empty reply
	 * reports success without writing anything.
	 */
	public void refresh(String merchant_id, final OnDataRefreshedListener listener) {
		new GetMerchantRatingsCommand(null, merchant_id, 0, PAGE_SIZE)
				.execute(new ASyncServerResponseHandler<List<ClientSession>>() {
					@Override
					public void onSuccess(List<ClientSession> response) {
						if (response == null || response.size() == 0) {
							if (listener != null) {
								listener.onDataRefreshed(false);
							}
							return;
						}
						syncRatings(response, false, listener);
					}

					@Override
					public void onFailure(Throwable error, int errorCode) {
						if (listener != null) {
							listener.onDataRefreshed(true);
						}
					}
				}, false);
	}

	/**
	 * Requests offset page * PAGE_SIZE (page 3 gives 300) unless a request is running or an empty
	 * page has already set complete; replies that arrive after a restart are ignored.
	 */
	public void merchantsLoadPage(String merchant_id, final OnDataRefreshedListener listener) {
		if (!isProcessing && !complete) {
			isProcessing = true;
			final int generation = loadGeneration;
			new GetMerchantRatingsCommand(null, merchant_id, page * PAGE_SIZE, PAGE_SIZE)
					.execute(new ASyncServerResponseHandler<List<ClientSession>>() {
						@Override
						public void onSuccess(List<ClientSession> response) {
							if (generation != loadGeneration) {
								return;
							}
							if (response == null || response.size() == 0) {
								complete = true;
								isProcessing = false;
								if (listener != null) {
									listener.onDataRefreshed(false);
								}
								return;
							}
							syncRatings(response, true, listener);
						}

						@Override
						public void onFailure(Throwable error, int errorCode) {
							if (generation != loadGeneration) {
								return;
							}
							isProcessing = false;
							if (listener != null) {
								listener.onDataRefreshed(true);
							}
						}
					}, false);
		}
	}

	public void syncRatings(final List<ClientSession> response,
							boolean needToPageUp,
							final OnDataRefreshedListener listener) {
		final int generation = loadGeneration;
		Storage.getInstance().getRealm().executeTransactionAsync(
				new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						// Each session is upserted via copyToRealmOrUpdate; nothing here removes
						// stored ratings that are missing from the reply.
						for (ClientSession item : response) {
							realm.copyToRealmOrUpdate(ClientSessionRealm.build(realm, item));
						}
					}
				},
				new Realm.Transaction.OnSuccess() {
					@Override
					public void onSuccess() {
						// Unlike the merchant sync, success does not chain to the next page; a
						// stale paged save skips the advance but still notifies the listener.
						if (needToPageUp && generation == loadGeneration) {
							isProcessing = false;
							page++;
						}
						if (listener != null) {
							listener.onDataRefreshed(false);
						}
					}
				},
				new Realm.Transaction.OnError() {
					@Override
					public void onError(Throwable error) {
						// A failed save also advances page, so the next call moves past this
						// batch.
						if (needToPageUp && generation == loadGeneration) {
							isProcessing = false;
							page++;
						}
						if (listener != null) {
							listener.onDataRefreshed(true);
						}
					}
				});
	}


	public static RatingsManager getInstance() {
		return ourInstance;
	}
}
