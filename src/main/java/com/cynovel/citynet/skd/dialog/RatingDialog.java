/*
 * Lets the user rate and review the merchant of the current client session, and sends the rating
 * to the server. onCreateDialog prefills the bar and the comment from the stored ClientSession.
 * The confirm button posts a PostRating through SetRatingCommand. On success the returned session
 * replaces the stored one and the listener is told the values that were sent. Either outcome shows
 * a message through the main controller and then dismisses the dialog.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostRating;
import com.cynovel.citynet.skd.network.commands.SetRatingCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingBar;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class RatingDialog extends BaseDialog {
	private RatingBar ratingBar = null;
	private EditText editText = null;
	
	public interface OnRatingListener {
		public void onRated(int rating, String review);
	}
	
	/**
	 * Set through setListener; if it is still null on success, it is looked up with getParent and
	 * kept for later calls.
	 */
	private OnRatingListener listener = null;
	
	public RatingDialog setListener(OnRatingListener listener){
		this.listener= listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View v = CommonsTools.inflate(R.layout.dialog_rating);
		
		ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
		editText = (EditText) v.findViewById(R.id.edit_text_comment);
		
		ratingBar.init(new RatingBar.OnRatingChanged() {
			@Override
			public void onRatingChanged(int newRating) {
			}
		});
		
		ClientSession session = Storage.getInstance().getClientSession();
		
		// A positive lastRatingTm means an earlier rating exists. The stored value is ten times
		// the bar scale, so 45 becomes 4 by integer division.
		if(session.lastRatingTm>0){
			ratingBar.setRating(session.rating/10);
			if(!CommonsTools.isStringEmpty(session.review)){
				editText.setText(session.review);
			}
		}else{
			// With no earlier rating the bar starts at 5.
			ratingBar.setRating(5);
		}

		v.findViewById(R.id.bt_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RatingDialog.this.dismiss();
			}
		});
		
		v.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read once here so the success callback reports exactly the values that were
				// sent.
				final int rating = ratingBar.getRating();
				final String review = editText.getText().toString();
				final PostRating postRating = new PostRating();
				// Sent at ten times the bar value, so 4 becomes 40, the same scale that is divided
				// by 10 when prefilling.
				postRating.rating = rating*10;
				
				// An empty review is left off the request, while the listener still receives the
				// raw text.
				if(!CommonsTools.isStringEmpty(review)){
					postRating.review = review;
				}
				
				new SetRatingCommand(RatingDialog.this.getMainController(), Storage.getInstance().getClientSession().merchant.id, 
						Storage.getInstance().getSessionId(), postRating).execute(new ASyncServerResponseHandler<ClientSession>() {
					@Override
					public void onSuccess(ClientSession obj) {
						final MainController mainController = RatingDialog.this.getMainController();
						
						// Stored before the listener runs, so the listener sees the updated
						// session.
						Storage.getInstance().setClientSession(obj);
						
						if(RatingDialog.this.listener==null){
							RatingDialog.this.listener = (OnRatingListener) RatingDialog.this.getParent(OnRatingListener.class);
						}
						
						if(RatingDialog.this.listener!=null){
							RatingDialog.this.listener.onRated(rating, review);
						}
						
						if(mainController!=null){
							// showError is called with a null first argument to show the success
							// text.
							mainController.showError(null, Tools.getString(R.string.data_sent));
						}
						
						RatingDialog.this.dismiss();
					}
					
					@Override
					public void onFailure(Throwable e, int statusCode) {
						final MainController mainController = RatingDialog.this.getMainController();
						
						if(mainController!=null){
							mainController.showError(null, Tools.getCommonErrorString(statusCode));
						}
						
						RatingDialog.this.dismiss();
					}
				}, false);
			}
		});

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		return builder.create();
	}
}
