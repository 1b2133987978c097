package com.bramevo.android.module.base.payment;

import android.content.Context;
import android.os.Bundle;

import com.bramevo.android.utils.AppMethods;

/**
 * Recharge entry for modules. Payment is not available in this build: unless the host sets a
 * payment implementation, a recharge request only tells the user so.
 */
public class PaymentProxy {

    public interface IPayment {
        void showRecharge(Context context, Bundle args);
    }

    private static final PaymentProxy INSTANCE = new PaymentProxy();

    private IPayment payment;

    public static PaymentProxy getInstance() {
        return INSTANCE;
    }

    public void setPayment(IPayment payment) {
        this.payment = payment;
    }

    public void showRecharge(Context context, Bundle args) {
        if (payment != null) {
            payment.showRecharge(context, args);
        } else {
            AppMethods.showToast("Recharge is not available");
        }
    }
}
