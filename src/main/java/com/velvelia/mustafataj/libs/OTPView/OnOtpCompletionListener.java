package com.velvelia.mustafataj.libs.OTPView;

/**
 * Told when an OtpView holds a full code.
 */
public interface OnOtpCompletionListener {
    /**
     * Receives the code exactly as typed, with as many digits as the view's count.
     */
    void onOtpCompleted(String otp);
}
