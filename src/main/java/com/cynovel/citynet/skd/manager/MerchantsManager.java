/*
 * Keeps the local Realm copy of the current user's merchants in step with the server. Each server
 * command runs first, its reply is written inside an asynchronous Realm transaction, and callers
 * learn the outcome through OnDataRefreshedListener, where true means failure. Paged loading runs
 * from itemsLoadFirst to merchantsLoadPage, then syncMerchants, then back to merchantsLoadPage
 * until an empty page arrives. That loop shares the page, isProcessing, complete and
 * loadGeneration fields of the single instance. Deleting a merchant, syncing merchants and moving
 * a merchant between groups also rebuild the chat-group-merchant feed in the same transaction, so
 * the feed matches the stored merchants.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.network.commands.DeleteMerchantCommand;
import com.cynovel.citynet.skd.network.commands.DeleteUserFromMerchantCommand;
import com.cynovel.citynet.skd.network.commands.GetMerchantAdminCommand;
import com.cynovel.citynet.skd.network.commands.GetMerchantCommand;
import com.cynovel.citynet.skd.network.commands.GetMerchantsCommand;
import com.cynovel.citynet.skd.network.commands.GetMerchantsGroupCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class MerchantsManager {

	/**
	 * Number of merchants asked for per request; page N starts at offset N * PAGE_SIZE, so page 2
	 * covers offsets 200 to 299.
	 */
	public static final long PAGE_SIZE = 100;

	/**
	 * Eagerly created single instance handed out by getInstance; all the paging state below lives
	 * on it.
	 */
	private static final MerchantsManager ourInstance = new MerchantsManager();

	/**
	 * Zero-based index of the next page to request; it moves on only after a paged save finishes,
	 * and itemsLoadFirst resets it.
	 */
	private int page = 0;

	/**
	 * True while a paged request or its save is under way; merchantsLoadPage does nothing while it
	 * is set, so repeated calls don't start a second request.
	 */
	private boolean isProcessing = false;

	/**
	 * Set once the server answers a paged request with no merchants; it blocks further page loads
	 * until itemsLoadFirst clears it.
	 */
	private boolean complete = false;

	/**
	 * Bumped by each itemsLoadFirst; callbacks compare it with the value they captured and ignore
	 * themselves when it has moved, e.g. a reply captured at 3 that arrives after a restart to 4
	 * is dropped.
	 */
	private int loadGeneration = 0;

	private MerchantsManager() {
	}

	/**
	 * Removes the current user from a merchant on the server, then clears the staff flag on the
	 * stored merchant with that id. The progress indicator is hidden on every outcome. The
	 * listener hears false only when both the server call and the local write succeed, and a
	 * server failure also shows the common error text for its code.
	 */
	public void leaveFromMerchant(final MainController controller,
								  final String merchant_id,
								  final OnDataRefreshedListener listener) {
		controller.showActivityProgress();
		new DeleteUserFromMerchantCommand(controller,
				merchant_id,
				ARSStorage.getInstance().getUser().id)
				.execute(new ASyncServerResponseHandler<Void>() {
					@Override
					public void onSuccess(Void response) {
						Storage.getInstance().getRealm().executeTransactionAsync(
								new Realm.Transaction() {
									@Override
									public void execute(Realm realm) {
										RealmResults<MerchantRealm> results = realm.where(MerchantRealm.class)
												.equalTo("id", merchant_id)
												.findAll();
										if (results != null) {
											for (MerchantRealm realmEntity : results) {
												// Only the staff flag changes; the merchant row
												// itself stays in storage.
												realmEntity.setStaff(false);
											}
										}
									}
								},
								new Realm.Transaction.OnSuccess() {
									@Override
									public void onSuccess() {
										controller.hideActivityProgress();
										if (listener != null) {
											listener.onDataRefreshed(false);
										}
									}
								},
								new Realm.Transaction.OnError() {
									@Override
									public void onError(Throwable error) {
										controller.hideActivityProgress();
										if (listener != null) {
											listener.onDataRefreshed(true);
										}
									}
								});
					}

					@Override
					public void onFailure(Throwable error, int errorCode) {
						controller.hideActivityProgress();
						controller.showError(null, Tools.getCommonErrorString(errorCode));

						if (listener != null) {
							listener.onDataRefreshed(true);
						}
					}
				}, false);
	}

	/**
	 * Deletes the merchant on the server and, on success, clears its local staff flag and rebuilds
	 * the feed in one transaction; progress and listener handling match leaveFromMerchant.
	 */
	public void deleteMerchant(final MainController controller,
							   final String merchant_id,
							   final OnDataRefreshedListener listener) {
		controller.showActivityProgress();
		new DeleteMerchantCommand(controller,
				merchant_id)
				.execute(new ASyncServerResponseHandler<Void>() {
					@Override
					public void onSuccess(Void response) {
						Storage.getInstance().getRealm().executeTransactionAsync(
								new Realm.Transaction() {
									@Override
									public void execute(Realm realm) {
										RealmResults<MerchantRealm> results = realm.where(MerchantRealm.class)
												.equalTo("id", merchant_id)
												.findAll();
										if (results != null) {
											for (MerchantRealm realmEntity : results) {
												realmEntity.setStaff(false);
											}
										}
										// Rebuilt inside the same transaction, so the feed and the
										// cleared staff flag are committed together.
										FeedManager.getInstance().buildChatGroupMerchantFeed(realm);
									}
								},
								new Realm.Transaction.OnSuccess() {
									@Override
									public void onSuccess() {
										controller.hideActivityProgress();
										if (listener != null) {
											listener.onDataRefreshed(false);
										}
									}
								},
								new Realm.Transaction.OnError() {
									@Override
									public void onError(Throwable error) {
										controller.hideActivityProgress();
										if (listener != null) {
											listener.onDataRefreshed(true);
										}
									}
								});
					}

					@Override
					public void onFailure(Throwable error, int errorCode) {
						controller.hideActivityProgress();
						controller.showError(null, Tools.getCommonErrorString(errorCode));

						if (listener != null) {
							listener.onDataRefreshed(true);
						}
					}
				}, false);
	}

	/**
	 * Restarts paging from offset 0. A page still in flight is dropped when it answers, and its
	 * save no longer moves the page on or chains to the next one.
	 */
	public void itemsLoadFirst(final OnDataRefreshedListener listener) {
		loadGeneration++;
		// Cleared even when a request is still in flight, because that request's callbacks will no
		// longer reset it.
		isProcessing = false;
		page = 0;
		complete = false;
		merchantsLoadPage(listener);
	}

	/**
	 * Re-reads only the first page (offset 0) and leaves the paging fields alone. An empty reply
	 * reports success without writing anything or pruning groups. Otherwise syncMerchants saves
	 * the reply in non-paged mode, which prunes groups and then notifies the listener.
	 */
	public void refresh(final OnDataRefreshedListener listener) {
		new GetMerchantsCommand(null,
				ARSStorage.getInstance().getUser().id, 0, PAGE_SIZE)
				.execute(new ASyncServerResponseHandler<List<UserMerchant>>() {
					@Override
					public void onSuccess(List<UserMerchant> response) {
						if (response == null || response.size() == 0) {
							if (listener != null) {
								listener.onDataRefreshed(false);
							}
							return;
						}
						syncMerchants(response, false, listener);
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
	 * Requests the page at offset page * PAGE_SIZE unless a request is already running or the list
	 * is complete. A non-empty reply goes to syncMerchants, whose success advances page and calls
	 * back here, so one call walks every page until an empty reply sets complete, reports success
	 * and prunes groups. The listener hears only at that end or on a failure, not after each
	 * intermediate page.
	 */
	public void merchantsLoadPage(final OnDataRefreshedListener listener) {
		if (!isProcessing && !complete) {
			isProcessing = true;
			// Captured so the callbacks below can tell whether itemsLoadFirst restarted paging in
			// the meantime.
			final int generation = loadGeneration;
			new GetMerchantsCommand(null,
					ARSStorage.getInstance().getUser().id, page * PAGE_SIZE, PAGE_SIZE)
					.execute(new ASyncServerResponseHandler<List<UserMerchant>>() {
						@Override
						public void onSuccess(List<UserMerchant> response) {
							// A stale reply returns without touching the flags or the listener,
							// since the restart already reset them.
							if (generation != loadGeneration) {
								return;
							}
							// An empty reply marks the end of the list; this is the only place in
							// the class that sets complete.
							if (response == null || response.size() == 0) {
								complete = true;
								isProcessing = false;
								if (listener != null) {
									listener.onDataRefreshed(false);
								}
								removeUnusedGroups();
								return;
							}
							syncMerchants(response, true, listener);
						}

						@Override
						public void onFailure(Throwable error, int errorCode) {
							if (generation != loadGeneration) {
								return;
							}
							// Clearing the flag lets a later call retry the same page, because
							// page does not advance on a request failure.
							isProcessing = false;
							if (listener != null) {
								listener.onDataRefreshed(true);
							}
						}
					}, false);
		}
	}

	/**
	 * Clears the staff flag on every staff group the user cannot edit that no longer holds any
	 * staff merchant. It runs in its own asynchronous transaction with no callbacks, so callers
	 * notify their listener without waiting for it.
	 */
	private void removeUnusedGroups() {
		Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				RealmResults<GroupRealm> list = realm.where(GroupRealm.class).findAll();
				for (GroupRealm realmGroup : list) {
					// Groups the user can edit keep their flag even when they hold no staff
					// merchant.
					if (realmGroup.isStaff() && !realmGroup.isEditableByUser()) {
						// Counts staff merchants whose group link points at this group; e.g. a
						// group whose two merchants are both no longer staff gives 0 and loses its
						// flag.
						long staffCount = realm.where(MerchantRealm.class)
								.equalTo("isStaff", true)
								.equalTo("group.id", realmGroup.getId()).count();
						if (staffCount == 0) {
							realmGroup.setStaff(false);
						}
					}
				}

			}
		});
	}

	/**
	 * Fetches the merchants of one group and saves them through syncMerchants in non-paged mode.
	 * An empty reply reports success without saving, a failure reports an error, and unlike the
	 * other fetches this one passes the controller to the command.
	 */
	public void refreshGroup(MainController controller,
							 String group_id,
							 final OnDataRefreshedListener listener) {
		new GetMerchantsGroupCommand(controller, group_id)
				.execute(new ASyncServerResponseHandler<List<UserMerchant>>() {
					@Override
					public void onSuccess(List<UserMerchant> response) {
						if (response == null || response.size() == 0) {
							if (listener != null) {
								listener.onDataRefreshed(false);
							}
							return;
						}
						syncMerchants(response, false, listener);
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
	 * Writes a batch of memberships in one asynchronous transaction, then either continues paging
	 * or finishes. With needToPageUp, success advances page and requests the next one, but only if
	 * no restart happened since this call; without it, success prunes groups and reports success.
	 * The generation is captured at call time, which for paged calls equals the one
	 * merchantsLoadPage has just checked.
	 */
	public void syncMerchants(final List<UserMerchant> response,
							  boolean needToPageUp,
							  final OnDataRefreshedListener listener) {
		final int generation = loadGeneration;
		Storage.getInstance().getRealm().executeTransactionAsync(
				new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						for (UserMerchant item : response) {
							MerchantRealm existingMerchant = realm.where(MerchantRealm.class)
									.equalTo("id", item.merchant.id)
									.findFirst();
							// A deletion mark on either the merchant or the user's link to it (any
							// positive whenDeleted) clears the stored staff flag and skips the
							// upsert, so in this loop a deleted entry never creates a new row.
							if (item.merchant.whenDeleted > 0 || item.whenDeleted > 0) {
								if (existingMerchant != null) {
									existingMerchant.setStaff(false);
								}
								continue;
							}
							// Upserts by id, handing build the stored row (or null), the admin
							// flag and the server's whenUpdated.
							realm.copyToRealmOrUpdate(MerchantRealm.build(item.merchant,
									item.admin,
									realm, existingMerchant,
									item.whenUpdated, true));
						}
						// The feed lists the merchants stored here, so it is rebuilt with them.
						FeedManager.getInstance().buildChatGroupMerchantFeed(realm);
					}
				},
				new Realm.Transaction.OnSuccess() {
					@Override
					public void onSuccess() {
						// A paged save from before a restart does nothing here: it neither
						// advances page nor chains, and the listener is not called.
						if (needToPageUp && generation == loadGeneration) {
							isProcessing = false;
							page++;
							merchantsLoadPage(listener);
						} else if (!needToPageUp) {
							removeUnusedGroups();
							if (listener != null) {
								listener.onDataRefreshed(false);
							}
						}
					}
				},
				new Realm.Transaction.OnError() {
					@Override
					public void onError(Throwable error) {
						// On a failed paged save the page still advances and the chain stops, so
						// the next merchantsLoadPage call continues from the following offset.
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

	/**
	 * Moves a stored merchant into a group, or out of any group when group_id is null, and
	 * rebuilds the feed. An unknown group id leaves the link unchanged, and a merchant missing
	 * from storage changes nothing; in both cases the listener still hears success.
	 */
	public void addMerchantToGroup(final String merchant_id,
								   final String group_id,
								   final OnDataRefreshedListener onDataRefreshedListener) {
		Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				MerchantRealm existingMerchant = realm.where(MerchantRealm.class)
						.equalTo("id", merchant_id)
						.findFirst();
				if (existingMerchant != null) {
					if (group_id != null) {
						GroupRealm group = realm.where(GroupRealm.class)
								.equalTo("id", group_id)
								.findFirst();

						if (group != null) {
							existingMerchant.setGroup(group);
						}
					} else {
						existingMerchant.setGroup(null);
					}
					FeedManager.getInstance().buildChatGroupMerchantFeed(realm);
				}
			}
		},
				new Realm.Transaction.OnSuccess() {
					@Override
					public void onSuccess() {
						if (onDataRefreshedListener != null) {
							onDataRefreshedListener.onDataRefreshed(false);
						}
					}
				},
				new Realm.Transaction.OnError() {
					@Override
					public void onError(Throwable error) {
						if (onDataRefreshedListener != null) {
							onDataRefreshedListener.onDataRefreshed(true);
						}
					}
				});
	}


	/**
	 * Asks the server whether the current user administers the merchant and uses only the first
	 * entry of the reply. That entry starts two separate asynchronous writes: one sets the stored
	 * editable flag, the other goes through addMerchant with isStaff true. The listener is passed
	 * to both, so it is called once per write, and an empty reply counts as an error.
	 */
	public void getMerchantAdmin(final String merchant_id,
								 final OnDataRefreshedListener listener) {
		new GetMerchantAdminCommand(null,
				ARSStorage.getInstance().getUser().id,
				merchant_id).execute(new ASyncServerResponseHandler<List<UserMerchant>>() {
			@Override
			public void onSuccess(final List<UserMerchant> response) {
				if (response != null && response.size() > 0) {
					Storage.getInstance().getRealm().executeTransactionAsync(
							new Realm.Transaction() {
								@Override
								public void execute(Realm realm) {
									Merchant newItem = response.get(0).merchant;
									MerchantRealm existingMerchant = realm.where(MerchantRealm.class)
											.equalTo("id", newItem.id)
											.findFirst();
									if (existingMerchant != null) {
										existingMerchant.setEditableByUser(response.get(0).admin);
									}
								}
							},
							new Realm.Transaction.OnSuccess() {
								@Override
								public void onSuccess() {
									if (listener != null) {
										listener.onDataRefreshed(false);
									}
								}
							},
							new Realm.Transaction.OnError() {
								@Override
								public void onError(Throwable error) {
									if (listener != null) {
										listener.onDataRefreshed(true);
									}
								}
							});
					// The admin flag becomes addToAllowedMerchants: true makes addMerchant give
					// build true as its second argument, while false makes it reuse the stored
					// editable value when a row exists.
					addMerchant(response.get(0).merchant, response.get(0).admin, true, listener);
					return;
				}
				if (listener != null) {
					listener.onDataRefreshed(true);
				}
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
	 * Loads one merchant by id and stores it through addMerchant without marking it staff, so an
	 * existing row's editable and staff values are passed through unchanged.
	 */
	public void getMerchant(final String merchant_id,
							final OnDataRefreshedListener listener) {
		new GetMerchantCommand(null,
				merchant_id)
				.execute(new ASyncServerResponseHandler<Merchant>() {
					@Override
					public void onSuccess(Merchant response) {
						addMerchant(response, false, false, listener);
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
	 * Upserts one merchant, then links it to stored chat messages and chats that name its id but
	 * have no merchant object yet. With addToAllowedMerchants false and a stored row, the stored
	 * editable value is reused and staff is stored-or-new, so stored true with isStaff false gives
	 * true. Otherwise the second argument is true and staff equals isStaff. Unlike syncMerchants,
	 * no update time is passed.
	 */
	public void addMerchant(final Merchant merchant,
							final boolean addToAllowedMerchants,
							final boolean isStaff,
							final OnDataRefreshedListener onDataRefreshedListener) {
		Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				MerchantRealm existingMerchant = realm.where(MerchantRealm.class)
						.equalTo("id", merchant.id)
						.findFirst();

				MerchantRealm savedMerchant;

				if (!addToAllowedMerchants
						&& existingMerchant != null) {
					savedMerchant = realm.copyToRealmOrUpdate(MerchantRealm.build(
							merchant,
							existingMerchant.isEditableByUser(),
							realm,
							existingMerchant,
							null, existingMerchant.isStaff() || isStaff));
				} else {
					savedMerchant = realm.copyToRealmOrUpdate(
							MerchantRealm.build(merchant, true,
									realm,
									existingMerchant,
									null, isStaff));
				}


				//привязываем мерча к сообщениям и чатам, где он ещё не проставлен
				RealmResults<ChatMessageRealm> inconsistentMsg = realm.where(ChatMessageRealm.class)
						.equalTo("merchantId", merchant.id)
						.isNull("merchant")
						.findAll();
				if (inconsistentMsg != null && inconsistentMsg.size() > 0) {
					for (ChatMessageRealm message : inconsistentMsg) {
						message.setMerchant(savedMerchant);
					}
				}
				// Chats keep the merchant id in a field named merchant and the object in
				// merchantRealm, whereas messages use merchantId and merchant.
				RealmResults<ChatRealm> inconsistentChat = realm.where(ChatRealm.class)
						.equalTo("merchant", merchant.id)
						.isNull("merchantRealm")
						.findAll();
				if (inconsistentChat != null && inconsistentChat.size() > 0) {
					for (ChatRealm chat : inconsistentChat) {
						chat.setMerchantRealm(savedMerchant);
					}
				}
			}
		},
				new Realm.Transaction.OnSuccess() {
					@Override
					public void onSuccess() {
						if (onDataRefreshedListener != null) {
							onDataRefreshedListener.onDataRefreshed(false);
						}
					}
				},
				new Realm.Transaction.OnError() {
					@Override
					public void onError(Throwable error) {
						if (onDataRefreshedListener != null) {
							onDataRefreshedListener.onDataRefreshed(true);
						}
					}
				});
	}

	public static MerchantsManager getInstance() {
		return ourInstance;
	}
}
