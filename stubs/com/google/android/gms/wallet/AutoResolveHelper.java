// Stand-in for Google Pay's AutoResolveHelper (gms wallet, a billing service not served here):
// when the task completes, its outcome goes back to the activity as an activity result under the
// given request code (RESULT_ERROR with the failure's Status).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS = "com.google.android.gms.wallet.AutoResolveHelper.status";

    public static void resolveTask(Task<PaymentData> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(activity, new OnCompleteListener<PaymentData>() {
            @Override
            public void onComplete(Task<PaymentData> t) {
                Intent data = new Intent();
                int resultCode;
                if (t.isSuccessful()) {
                    resultCode = Activity.RESULT_OK;
                    data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, t.getResult().toJson());
                } else {
                    resultCode = RESULT_ERROR;
                    Exception e = t.getException();
                    data.putExtra(EXTRA_STATUS, e instanceof ApiException ? ((ApiException) e).getStatus() : Status.RESULT_INTERNAL_ERROR);
                }
                try {
                    activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT).send(resultCode);
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data != null ? (Status) data.getParcelableExtra(EXTRA_STATUS) : null;
    }
}
