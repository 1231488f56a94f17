/*
 * Filters broadcasts down to successful SMS Retriever results and forwards the message text to one
 * SmsListener. The listener is static, so one bound with bindListener() is reached by whichever
 * receiver instance gets the broadcast. Binding again replaces the previous listener.
 */
package delta.com.deltaiautoservice.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import delta.com.deltaiautoservice.Interface.SmsListener;

/**
 * Receives the SMS Retriever's broadcast and hands the text of the retrieved message to the bound
 * listener.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    private static SmsListener smsListener;

    public static void bindListener(SmsListener listener) {
        smsListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, missing extras, a non-success status such as a timeout, or no bound
        // listener all end here or below without any callback.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && smsListener != null) {
            smsListener.onMessageReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        }
    }
}
